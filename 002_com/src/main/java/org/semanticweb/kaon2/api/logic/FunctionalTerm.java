package org.semanticweb.kaon2.api.logic;

/**
 * A functional term f(t1,...,tn).
 */
public interface FunctionalTerm extends Term {
	/**
	 * The symbol is an Object, since a Constant uses its value as the symbol.
	 */
	Object getFunctionSymbol();
}
