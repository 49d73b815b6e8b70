/*
 * Represents a logic variable carrying a slot number (index) that positional methods use to read
 * or write its binding in arrays of terms, next to map-based binding keyed by the variable itself
 * or its name. The grounding methods return the term in the variable's slot when one is present,
 * otherwise the variable itself. The match methods store a term in an empty slot and succeed only
 * if a filled slot holds that same object. Slots are set through setIndex, which bindVariables and
 * bindVariablesIndexed call when they first register a name.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.internalapi.logic.PositionedTerm;
import com.galvaro.util.TermUtilities;

import java.util.BitSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A variable with an index
 * 
 */

public class VariableTerm extends org.semanticweb.kaon2.apicore.logic.VariableImpl implements Groundable, Variable, PositionedTerm {

	private static final long serialVersionUID = 1677958461131433128L;

	protected int index = 0;
	protected Object value = null;

	private static AtomicInteger counter = new AtomicInteger(0);

	private static final String namePrefix = "";

	public VariableTerm(String name) {
		// An empty name is replaced by the prefix plus the next counter value, so each unnamed
		// variable gets a distinct number, even under concurrent construction.
		super(name.equals("") ? (namePrefix + counter.getAndIncrement()) : name, false);
	}

	/**
	 * Equality is by variable name and holds only against other VariableTerm instances; any other
	 * object compares unequal.
	 */
	public boolean equals(Object o) {
		if(o instanceof Term) {
			Term t = (Term) o;
			if(t instanceof com.galvaro.extensionalDB.basics.VariableTerm) {
				String vn2 = ((Variable) t).getVariableName();
				if(this.variableName.equals(vn2))
					return true;
				else
					return false;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * sets the index for this variable
	 * 
	 * @param i
	 */
	public void setIndex(int i) {
		index = i;
	}

	public final int getIndex() {
		return index;
	}

	/**
	 * returns true, if the variable has been assigned a value in the binding bits list
	 * 
	 * @param binding
	 */
	public boolean checkBits(BitSet binding) {
		return binding.get(index);
	}

	public boolean isGround2() {
		return false;
	}

	// dummy
	public void unbind() {
	}

	/**
	 * Follows slot references between the two binding arrays, swapping them on each hop; returns
	 * null once depth exceeds currentDepth or the slot holds a different non-positioned term.
	 */
	public Term bindToSlot(PositionedTerm subject, Term[] subjectBindings, Term object, Term[] objectBindings, int depth, int currentDepth) {
		if(depth > currentDepth) {
			return null;
		}
		Term subjectReference = subjectBindings[subject.getIndex()];
		if(subjectReference == null) {
			subjectBindings[subject.getIndex()] = object;
			return object;
		} else if(subjectReference != object) {
			if(subjectReference instanceof PositionedTerm) {
				PositionedTerm pt = (PositionedTerm) subjectReference;
				// A positioned term with the same index as object counts as the same binding.
				if((object instanceof PositionedTerm) && ((PositionedTerm) object).getIndex() == pt.getIndex())
					return object;
				// recurse
				return this.bindToSlot(pt, objectBindings, object, subjectBindings, depth + 1, currentDepth);
			}
			// subject is already bound to an object reference
			return null;
		} else
			// same object is already bound
			return object;
	}

	/**
	 * A binding that points back to this variable counts as unbound and is replaced by o; a
	 * binding to another term hands the match to that term, which must implement Groundable.
	 */
	public boolean matchTerm(Term o, Map<Variable, Term> binding) {
		Term t = binding.get(this);
		if(this == o) {
			binding.put(this, o);
			return true;
		} else if(t == null) {
			binding.put(this, o);
			return true;
		} else if(t == o)
			return true;
		else if(this == t) {
			binding.put(this, o);
			return true;
		} else {
			Groundable t2 = (Groundable) t;
			return t2.matchTerm(o, binding);
		}
	}

	public boolean matchPattern(Term[] mapping, Term term) {
		// in case the binding at this position has been modified, check if this binding conforms to
		// the new binding
		if(mapping[index] == null || mapping[index] == term) {
			mapping[index] = term;
			return true;
		} else
			return false;
	}

	public boolean matchTemplate(Term term, Term[] mapping) {
		// in case the binding at this position has been modified, check if this binding conforms to
		// the new binding
		if(mapping[index] == null || mapping[index] == term) {
			mapping[index] = term;
			return true;
		} else
			return false;
	}

	public void fillIndexes(int[] values) {
		values[index]++;
	}

	public Term groundWith(Term[] mapping, boolean onlyObjects) {
		// A slot past the array end or still null leaves the variable unground: index 5 with a
		// three-element mapping returns this.
		if(index < mapping.length && (mapping[index] != null))
			return mapping[index];
		else
			return this;

	}

	public Term groundWithFlags(Term[] mapping, boolean onlyObjects, boolean toPrimitive) {
		if(index < mapping.length && (mapping[index] != null))
			return mapping[index];
		else
			return this;

	}

	public Term groundWithObjects(Object[] mapping, boolean toProcessTerm, boolean toPrimitive) {
		if(index < mapping.length && (mapping[index] != null))
			return (Term) mapping[index];
		else
			return this;

	}

	public Term groundWithPositions(Term[] mapping, BitSet bound) {
		// Only slots marked in bound are read, even if mapping holds a value elsewhere.
		if(bound.get(index)) {
			return groundWith(mapping, false);
		}
		return this;

	}

	public Term substitute(Map<Variable, Term> binding) {
		Term boundValue = binding.get(this);
		if(boundValue != null) {
			// Substitutes repeatedly until a pass returns the same object, so a chain such as X to
			// Y, Y to a resolves to a.
			while(true) {
				Term newBoundValue = ((Groundable) boundValue).substitute(binding);
				if(newBoundValue == boundValue) {
					break;
				} else {
					boundValue = newBoundValue;
				}
			}
			return boundValue;
		} else {
			return this;
		}
	}

	public Term ground(Term[] mapping) {
		return groundWith(mapping, false);
	}

	public Term bindVariables(Map<String, Variable> repository) {
		Variable result = repository.get(variableName);
		if(result != null) {
			return result;
		} else {
			// A new name takes the repository's current size as its slot, numbering names 0, 1, 2
			// in first-seen order.
			this.setIndex(repository.size());
			repository.put(variableName, this);
			return this;
		}
	}

	public Term bindVariablesIndexed(Map<String, Variable> repository, Map<String, Integer> index) {
		Variable result = repository.get(variableName);
		if(result != null) {
			return result;
		} else {
			// A name absent from the index map makes get return null and intValue throw
			// NullPointerException.
			this.setIndex(index.get(variableName).intValue());
			repository.put(variableName, this);
			return this;
		}
	}

	public void setAttachment(Object o) {
		value = o;
	}

	public Object getAttachment() {
		return value;
	}

	public void toString(StringBuffer s, Namespaces n) {
		s.append(toString());
	}

	public String toString() {
		return getVariableName();
	}

	public void setVariableName(String name) {
		this.variableName = name;
	}

	// implementation of the PositionedTerm interface
	public int getSlot() {
		return index;
	}

	public int maxVariableIndex() {
		return getSlot();
	}

	public BitSet variablePositions() {
		return TermUtilities.getVariablePositions(this);
	}

}
