package com.galvaro.extensionalDB.basics;

import com.galvaro.internalapi.logic.ITerm;

import java.util.BitSet;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A term that supports grounding, unification and substitution.
 */
public interface Groundable extends ITerm {

	/**
	 * Test if the applicable bits in the mask are set.
	 * @param mask The bit mask to apply
	 * @return Whether all bits set in mask are also set in the Groundable
	 */
	public boolean checkBits(BitSet mask);

	/**
	 * Unify another Term with this one
	 * @param term The Term to match
	 * @param variableBindings A collection of bindings that have to be maintained
	 * @return True when the terms match
	 */
	public boolean matchTerm(Term term, Map<Variable, Term> variableBindings);

	/**
	 * Locate a term among the subterms of this one
	 * @param knownSubTerms The subterms
	 * @param term The term to locate
	 * @return True when the term was located
	 */
	public boolean matchPattern(Term[] knownSubTerms, Term term);
	
	/**
	 * Match against a term
	 * @param term The term to match
	 * @param array The terms to match against
	 * @return True when the match is successful
	 */
	public boolean matchTemplate(Term term, Term[] array);

	/**
	 * Assign indexes to variables.
	 * @param variableIndexes The variable indexes
	 */
	void fillIndexes(int[] variableIndexes);

	/**
	 * Variable substitution given a collection of variable bindings
	 * @param variableBindings The variable bindings
	 * @return A Term with the variables replaced
	 */
	public Term bindVariables(Map<String, Variable> variableBindings);
	Term bindVariablesIndexed(Map<String, Variable> variableBindings, Map<String, Integer> variableIndexes);
	int maxVariableIndex();
	BitSet variablePositions();

	/**
	 * Update the sub-Terms of this term and return a new Term.
	 * @param knownSubTerms The new subterms
	 * @param force Whether the update is forced
	 * @return A new Term constructed from this Term and the subarguments
	 */
	public Term groundWith(Term[] knownSubTerms, boolean force);
	
	/**
	 * Create a Term from its arguments
	 * @param subTerms The subterms
	 * @param removeDuplicates Whether duplicates have to be removed
	 * @param canonicalizeArguments Whether canonicalization of arguments has to be carried out
	 * @return The Term created
	 */
	public Term groundWithFlags(Term[] subTerms, boolean removeDuplicates,
			boolean canonicalizeArguments);

	/**
	 * Create a new Term from a collection of values
	 * @param variableBindings The values
	 * @param removeDuplicates Whether to remove duplicates
	 * @param isCanonical Whether this is in canonical form
	 * @return The term generated
	 */
	public Term groundWithObjects(Object[] variableBindings,
				boolean removeDuplicates, boolean isCanonical);

	/**
	 * Replace the arguments of this Term.
	 * @param newArguments The new arguments
	 * @return The new Term
	 */
	public Term ground(Term[] newArguments);
	
	/**
	 * Use a mapping to replace arguments at the given positions.
	 * @param substitutions The replacement terms
	 * @param positions The positions to use
	 * @return The new Term
	 */
	public Term groundWithPositions(Term[] substitutions, BitSet positions);

	/**
	 * Apply a collection of bindings to a Term
	 * @param bindings The variable bindings
	 * @return The Term with the bindings applied
	 */
	public Term substitute(Map<Variable, Term> bindings);
	
	void setAttachment(Object object);

	Object getAttachment();
}
