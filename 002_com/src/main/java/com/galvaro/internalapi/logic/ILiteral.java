package com.galvaro.internalapi.logic;

import java.util.BitSet;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public interface ILiteral extends RuleLiteral {
	
	/**
	 * Get the position of this literal within its rule.
	 * 
	 * @return the position
	 */
	int getIndex();
	
	/**
	 * Assign the position of this literal within its rule.
	 * 
	 * @param n the position
	 */
	void setIndex(int n);
	
	int maxArgumentIndex();
	
	/**
	 * Get a bit mask of the bound variables.
	 * 
	 * @return a bit mask
	 */
	BitSet toBitSet();
	
	/**
	 * Restrict this literal for the partial assignment of variables.
	 * 
	 * @param b a mask of assigned variables
	 * @return a new bit mask
	 */
	BitSet matchingArguments(BitSet b);
	
	/**
	 * Prepare this literal for unification.
	 * 
	 * @param freePositions free positions
	 */
	void remapIndices(int freePositions[]);
	
	/**
	 * Set the code for this literal.
	 * 
	 * @param c symbol code
	 */
	void setLevel(int c);
	
	/**
	 * Size of this literal.
	 * 
	 * @return number of arguments
	 */
	int getLevel();
	
	boolean subsumes(ILiteral l);
	
	/**
	 * @param l a (database) record
	 * @return true if unifies
	 */
	boolean matchesLiteral(ILiteral l, Map<Variable,Term> subst);
	
	/**
	 * Unify the flat list of terms and literal arguments.
	 * 
	 * @param terms flat list of subsuming and subsumed terms
	 */
	boolean matchesTerms(Term[] terms, Map<Variable,Term> subst);
	
	/**
	 * Instantiation test of the flat list of terms and literal arguments.
	 * Term order is asymmetric here.
	 * 
	 * @param subsuming
	 * @param subsumed
	 * @return true if matched
	 */
	boolean matchesArguments(Term[] subsuming, Term[] subsumed);
	
	/**
	 * Add a literal's arguments to a list of terms.
	 * 
	 * @param terms existing terms
	 */
	Term[] instantiateArguments(Term[] terms, boolean restrict);
	
	Term[] instantiateTerms(Term[] terms, boolean restrict, boolean negate);
	
	/**
	 * Assign arguments of two literals to these literals.
	 * 
	 * @param t0 terms of a
	 * @param t1 terms of b
	 * @param backward nonstandard term ordering
	 */
	void fillArguments(Term[] t0, Term[] t1, boolean backward, boolean negate);
	
	/**
	 * Get the bound terms.
	 * 
	 * @param terms actual terms
	 * @return bound terms
	 */
	Term[] instantiate(Term[] terms);
	
	/**
	 * Get a literal with a different set of arguments.
	 * 
	 * @param terms actual terms
	 * @return a new literal
	 */
	ILiteral withArguments(Term[] terms);
	
	/**
	 * Return terms by given positions.
	 * 
	 * @param terms list of terms
	 * @param positions positions
	 */
	Term[] selectArguments(Term[] terms, BitSet positions);
	
	Term[] substituteArguments(Map<Variable,Term> subst);
		
	ILiteral substituteBindings(Map<Variable,Term> subst);
	
	BitSet propagateBits(BitSet varMask, ILiteral lit);
	
	int getMaxVariableIndex();
	
	boolean isGround();
	
	boolean hasDistinctVariables();
	
	int[] getVariableIndices();
	
	int[] getArgumentIndexMap();
	
	ILiteral getExpansion();
	
	boolean isUnifiableWith(ILiteral l);
	/** @return the variables of the literal, as positioned terms */
	List<PositionedTerm> getPositionedTerms();

	/** @return the object attached to the literal, kept by its copies */
	Object getAnnotation();

	void setAnnotation(Object annotation);
}
