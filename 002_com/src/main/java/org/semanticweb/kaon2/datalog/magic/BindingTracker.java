package org.semanticweb.kaon2.datalog.magic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Keeps track of bound arguments and derivations of bindings for the rule being processed.
 */
public class BindingTracker {
	/**
	 * The head literal whose arguments can potentially be bound.
	 */
	protected final Literal head;
	
	/**
	 * The body literals found so far.
	 */
	protected final List<Literal> bodyLiterals;

	/**
	 * The map telling which Literals can be associated with which variables.
	 */
	protected final Map<Variable, Set<Literal>> variableBindings;
	

	/**
	 * Initializes the binding tracker with a given head.
	 * 
	 * @param head
	 * @param headBinding
	 */
	public BindingTracker(Literal head, boolean [] headBinding) {
		this.head = head;
		bodyLiterals = new ArrayList<Literal>();
		variableBindings = new HashMap<Variable, Set<Literal>>();

		// use the head to bind variables, if any
		if (this.head!=null) {
			Set<Literal> headDependentLiterals = Collections.singleton(head);
			
			for (int index=0; index<head.getArity(); ++index)
				if (headBinding[index]) {
					Variable variable = head.getArgumentVariable(index);
					if (variable!=null)
						variableBindings.put(variable, headDependentLiterals);
				}
		}
	}
	
	/**
	 * Updates the binding based on the given literal.
	 * 
	 * @param literal
	 */
	public void addLiteral(Literal literal) {
		// assemble set of all dependent literals
		Set<Literal> dependentLiterals = new HashSet<Literal>();
		
		for (int index=0; index<literal.getArity(); ++index) {
			// if it is a variable, we add the associated literals (if any)
			Variable variable = literal.getArgumentVariable(index);
			if ((variable!=null)) {
				Set<Literal> associated = variableBindings.get(variable);
				if (associated!=null) dependentLiterals.addAll(associated);
			}
		}
		
		// add the new literal
		dependentLiterals.add(literal);

		// fill in variable dependencies
		for (int index=0; index<literal.getArity(); ++index) {
			// variables without a binding yet get the dependent literals
			Variable variable = literal.getArgumentVariable(index);
			if (variable!=null && !variableBindings.containsKey(variable))
				variableBindings.put(variable,dependentLiterals);
		}

		bodyLiterals.add(literal);
	}
	
	public AdornedBodyLiteral createAdornedLiteral(Literal literal, boolean [] literalBinding, boolean correspondsToHead) {
		Set<Literal> dependentLiterals = new HashSet<Literal>();
		
		// for every argument of the literal we fill in the set of dependent literals
		for (int index=0; index<literal.getArity(); ++index)
			if (literalBinding[index] && literal.isArgumentBoundToVariable(index)) {
				Variable variable = literal.getArgumentVariable(index);
				Set<Literal> associated = variableBindings.get(variable);
				if (associated!=null) 
					// for head literals, only bindings that depend on the head being
					// rewritten are taken into account
					if (!correspondsToHead || associated.contains(head))
						dependentLiterals.addAll(associated);
			}
		
		// find out if the set of dependent literals contains the head
		boolean containsHead = dependentLiterals.contains(head);

		// copy out the indices of dependent literals
		int [] indicesOfDependentLiterals = new int [dependentLiterals.size()-(containsHead ? 1 : 0)];
		int targetIndex=0;
		
		for (int index=0; index<bodyLiterals.size(); ++index)
			if (dependentLiterals.contains(bodyLiterals.get(index)))
				indicesOfDependentLiterals[targetIndex++]=index;
		
		// create an adorned literal using the above information
		return new AdornedBodyLiteral(literal, literalBinding, indicesOfDependentLiterals);
	}
	
	public int markBoundArguments(Literal literal, boolean [] literalBinding, boolean correspondsToHead) {
		// iterate over all arguments and set the bindings
		int boundVariableCount=0;
		for (int index=literal.getArity()-1; index>=0; --index) {
			Term argument = literal.getArgument(index);
			
			// is the argument ground?
			if (argument.isGround())
				// yes, mark binding and continue
				literalBinding[index]=true;
			else {
				// no, it's a variable - find its binding
				Set<Literal> associated = variableBindings.get(argument);
				// one can mark the argument as bound if there is a binding 
				// and the binding is appropriate
				if (associated!=null && (!correspondsToHead || associated.contains(head))) {
					// if there is no binding, the result is false
					literalBinding[index]=variableBindings.containsKey(argument);
					
					if (literalBinding[index]) {
						// we found a binding
						++boundVariableCount;
					}
				}
				else literalBinding[index]=false;
			}
		}

		return boundVariableCount;
	}
}
