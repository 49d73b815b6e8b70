package com.galvaro.internalapi.logic;

import java.util.BitSet;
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
	
	int getCount();
	
	/**
	 * Get a bit mask of the bound variables.
	 * 
	 * @return a bit mask
	 */
	BitSet getBoundVariables();
	
	/**
	 * Restrict this literal for the partial assignment of variables.
	 * 
	 * @param b a mask of assigned variables
	 * @return a new bit mask
	 */
	BitSet restrictTo(BitSet b);
	
	/**
	 * Prepare this literal for unification.
	 * 
	 * @param freePositions free positions
	 */
	void setPositions(int freePositions[]);
	
	/**
	 * Set the code for this literal.
	 * 
	 * @param c symbol code
	 */
	void setCode(int c);
	
	/**
	 * Size of this literal.
	 * 
	 * @return number of arguments
	 */
	int getSize();
	
	boolean subsumes(ILiteral l);
	
	/**
	 * @param l a (database) record
	 * @return true if unifies
	 */
	boolean unifiesWith(ILiteral l, Map<Variable,Term> subst);
	
	/**
	 * Unify the flat list of terms and literal arguments.
	 * 
	 * @param terms flat list of subsuming and subsumed terms
	 */
	boolean unifyTerms(Term[] terms, Map<Variable,Term> subst);
	
	/**
	 * Instantiation test of the flat list of terms and literal arguments.
	 * Term order is asymmetric here.
	 * 
	 * @param subsuming
	 * @param subsumed
	 * @return true if matched
	 */
	boolean matchesTerms(Term[] subsuming, Term[] subsumed);
	
	/**
	 * Add a literal's arguments to a list of terms.
	 * 
	 * @param terms existing terms
	 */
	Term[] getTerms(Term[] terms, boolean restrict);
	
	Term[] getTermsFiltered(Term[] terms, boolean restrict, boolean negate);
	
	/**
	 * Assign arguments of two literals to these literals.
	 * 
	 * @param t0 terms of a
	 * @param t1 terms of b
	 * @param backward nonstandard term ordering
	 */
	void assignTerms(Term[] t0, Term[] t1, boolean backward, boolean negate);
	
	/**
	 * Get the bound terms.
	 * 
	 * @param terms actual terms
	 * @return bound terms
	 */
	Term[] getBoundTerms(Term[] terms);
	
	/**
	 * Get a literal with a different set of arguments.
	 * 
	 * @param terms actual terms
	 * @return a new literal
	 */
	ILiteral withTerms(Term[] terms);
	
	/**
	 * Return terms by given positions.
	 * 
	 * @param terms list of terms
	 * @param positions positions
	 */
	Term[] getTermsAt(Term[] terms, BitSet positions);
	
	Term[] applySubstitution(Map<Variable,Term> subst);
		
	ILiteral withSubstitution(Map<Variable,Term> subst);
	
	BitSet getBoundAgainst(BitSet varMask, ILiteral lit);
	
	int getLength();
	
	boolean isGround();
	
	boolean isNegated();
	
	int[] getPositions();
	
	int[] getFreePositions();
	
	ILiteral copy();
	
	boolean isCompatibleWith(ILiteral l);
}
