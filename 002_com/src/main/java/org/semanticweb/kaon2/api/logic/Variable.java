/*
 * Declares a term that is a variable, identified by its name.
 */
package org.semanticweb.kaon2.api.logic;

/**
 * A variable.
 */
public interface Variable extends Term {
	String getVariableName();
}
