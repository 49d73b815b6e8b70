package org.semanticweb.kaon2.api.logic;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * A term: a variable, a constant or a functional term.
 */
public interface Term extends Serializable {
	int getArity();
	Term getArgument(int index);
	Term[] getArguments();
	Set<Variable> getFreeVariables();
	/**
	 * This adds to the given set, so the free variables of many terms can collect in one.
	 */
	void getFreeVariables(Set<Variable> freeVariables);
	boolean containsVariable(Variable variable);
	/**
	 * @return true if the term contains no free variables
	 */
	boolean isClosed();
	/**
	 * @return true if the term contains no variables at all
	 */
	boolean isGround();
	/**
	 * Applies the substitution to this term; unmapped variables stay as they are.
	 */
	Term apply(Map<Variable,Term> substitution);
	/**
	 * This appends to the buffer using the namespaces, instead of returning a string.
	 */
	void toString(StringBuffer buffer, Namespaces namespaces);
	Object accept(KAON2Visitor visitor);
}
