package org.semanticweb.kaon2.api.logic;

/**
 * A literal: a (possibly negated) predicate applied to arguments, optionally in a module.
 */
public interface Literal extends FactFormula {
	boolean isPositive();
	Predicate getPredicate();
	/**
	 * @return the predicate if it is a predicate symbol, else null
	 */
	PredicateSymbol getPredicateSymbol();
	int getArity();
	Term getArgument(int index);
	Term[] getArguments();
	/**
	 * Check this before using getArgumentVariable at the same index.
	 */
	boolean isArgumentBoundToVariable(int index);
	Variable getArgumentVariable(int index);
	Constant getArgumentConstant(int index);
	boolean containsVariable(Variable variable);
	Literal replacePredicate(Predicate predicate);
	/**
	 * This sets polarity and predicate together. replacePredicate takes no polarity.
	 */
	Literal replacePredicateAndPolarity(boolean isPositive, Predicate predicate);
	Literal replaceModule(Term module);
}
