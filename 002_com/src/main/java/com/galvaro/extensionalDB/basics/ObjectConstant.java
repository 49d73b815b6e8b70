/*
 * Constant term that wraps any Java value and holds no variables, so substitution, variable
 * binding and most grounding calls return the same instance. Matching is by identity, except that
 * a variable or null partner is accepted. The static wrap keeps one instance per value in a shared
 * cache, and each constant can carry an extra attachment object.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.apibase.logic.ConstantTerm;
import com.galvaro.util.TermUtilities;

import java.util.BitSet;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class ObjectConstant extends ConstantTerm  implements Groundable {
	
	protected Object value2 = null;
	protected boolean frozen = false;
	private static final long serialVersionUID = 1238544024323933104L;

	
	public ObjectConstant(Object value) {
		this(value, true);
	}

	public ObjectConstant(Object value, boolean internIt) {
	    super(value, internIt);
	}
	
	public void freeze() {
		frozen = true;
	}

    public int maxVariableIndex() {
        return -1;
    }

    
    public boolean isFrozen() {
		return frozen;
	}
	
	public void fillIndexes(int[] indices) {
		
	}

	public boolean checkBits(BitSet m) {
		return true;
	}

    /**
     * A Variable on the other side is asked to do the match and is cast to Groundable for that; a
     * null partner counts as a match.
     */
    public boolean matchTerm(Term other, Map<Variable, Term> substitution) {
    	if(this == other)
    		return true;
    	else if(other instanceof Variable)
    		return ((Groundable) other).matchTerm(this, substitution);
    	else if(other == null)
    		return true;
    	
    	return false;
    }
    
    @Override
    public boolean matchPattern(Term[] arguments, Term term) {
    	if (this==term)
    		return true;
    	else
    		return false;
    }
    
    @Override
    public boolean matchTemplate(Term other, Term[] arguments) {
    	if (this==other)
    		return true;
    	else
    		return false;
    }    
    
    public Term groundWith(Term[] arguments, boolean evaluate) {
        return groundWithFlags(arguments, evaluate, true);
    }
    
    
    
    /**
     * With evaluate set, the inherited code field picks a slot in arguments: for code 2, an array
     * of length 3 holding X at index 2 yields X, while a length-2 array or a null slot leaves this
     * constant. validateEvaluationStateArg is not consulted.
     */
    public Term groundWithFlags(Term[] arguments, boolean evaluate, 
            boolean validateEvaluationStateArg) {
    	if (evaluate) 
    		return (code < arguments.length && arguments[code]!=null) ? arguments[code] : this;
    	else
    		return this;
    	    
    }
    
    @Override
    public Term groundWithObjects(Object[] objects, boolean evaluate, boolean validateCache) {
    	if (evaluate) 
    		return (code < objects.length && objects[code]!=null) ? (Term)objects[code] : this;
    	else
    		return this;
    }
    
    public Term groundWithPositions(Term[] arguments, BitSet indexes) {
        return this;
    }
    
    public Term substitute(Map<Variable, Term> substitution) {
        return this;
    }

    /**
     * Passes evaluate as false, so this always returns the constant itself.
     */
    public Term ground(Term[] arguments) {
        return groundWith(arguments, false);
    }
    
    public void setAttachment(Object o) {
        this.value2 = o;
    }
    
    public Object getAttachment() {
        return value2;
    }
    
    public BitSet variablePositions() {
    	return TermUtilities.getVariablePositions(this);
    }
    
    
	public Term bindVariables(Map<String, Variable> boundVariables) {
		return this;
	}

    public Term bindVariablesIndexed(Map<String, Variable> boundVariables, Map<String, Integer> nodes) {
		return this;
    }
    
    public static Constant internedConstant(Object value) { 
    	if (value instanceof Individual)
    		return (Individual)value;
    	return wrap(value);
    }
    
	/**
	 * Lookup and insertion happen under one lock on cache, so two threads wrapping the same value
	 * get the same instance; null maps to nullConstant and never enters the cache.
	 */
	public static ConstantTerm wrap(Object o) {
		if (o == null) return nullConstant;
		
		synchronized(cache) {
		    ConstantTerm result = cache.get(o);
			if (result == null) {
				result = new ObjectConstant(o);
				cache.put(o, result);
			}
			
			return result;
		}
	}
	
}
