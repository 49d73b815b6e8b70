package com.galvaro.internalapi.logic;

import java.util.BitSet;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A rule with variable masks, strata and access to its literals.
 */
public interface IExtendedRule extends IRule {


	void registerVariables();
	
	/**
	 * Whether recursive relations are used in the body.
	 */
	boolean isRecursive();


	/**
	 * Checks for safeness.
	 * 
	 * @return true if safe, false otherwise
	 */
	boolean isSafe();

	/**
	 * Checks body for monotonicity.
	 * 
	 * @return true if monotonic
	 */
	boolean getHasArithmeticBuiltin();

	/**
	 * Whether the evaluation can be deterministic.
	 * 
	 * @return <code>true</code> if deterministic
	 */
	boolean getHasAggregateBuiltin();

	/**
	 * Whether the body of this rule is empty.
	 * 
	 * @return <code>true</code> iff no atoms appear in the body
	 */
	boolean isMutable();

	/**
	 * Obtain the arity of the head.
	 * 
	 * @return the arity of the head
	 */
	int getVariableCount();
		
	/**
	 * Return a bit mask of the head's variables.
	 * 
	 * @return a bit mask
	 */
	BitSet getHeadVariables();

	/**
	 * Returns a bit mask of the body's variables.
	 * 
	 * @return a bit mask
	 */
	BitSet getBodyVariables();

	/**
	 * Returns a bit mask of the rule variables (i.e., both in the body and the head).
	 * 
	 * @return a bit mask
	 */
	BitSet getVariableSet();
	
	/**
	 * Reorder literals according to a permutation table.
	 * 
	 * @param order indirect permutation table
	 */
	void updateIndices(int[] order);

	/**
	 * Create a new rule by substituting a body atom with another one.
	 * 
	 * @param position position of a positive literal
	 * @param rule substituting rule
	 * @param offset literal offset in the substituting rule
	 * @param vs variables
	 * @param predicateSymbol predicate symbol
	 * @return a new rule
	 */
	IExtendedRule resolveWith(int position, IExtendedRule rule, int offset, Variable[] vs, PredicateSymbol predicateSymbol);
	
	/**
	 * Stratum this rule is assigned to.
	 * 
	 * @return stratum value
	 */
	int getLevel();

	/**
	 * Assign this rule to a stratum.
	 * 
	 * @param n stratum value
	 */
	void setLevel(int n);

	/**
	 * Get the arguments of this rule.
	 * 
	 * @return array of terms
	 */
	PositionedTerm[] getVariableBindings();

	/**
	 * Get a literal at a specified index.
	 * 
	 * @param index position
	 * @return literal at position
	 */
	ILiteral getHeadLiteralTyped(int index) throws ClassCastException;

}
