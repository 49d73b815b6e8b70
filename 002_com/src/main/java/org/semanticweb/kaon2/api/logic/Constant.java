package org.semanticweb.kaon2.api.logic;

/**
 * A constant: a functional term without arguments. Its value (and function symbol) is a Java object
 * (a string, a number, a boolean, ...).
 */
public interface Constant extends FunctionalTerm {
	/**
	 * The value is a Java object such as a String, Number or Boolean. Check its class before
	 * casting.
	 */
	Object getValue();
}
