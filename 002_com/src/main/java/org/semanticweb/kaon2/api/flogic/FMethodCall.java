package org.semanticweb.kaon2.api.flogic;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A method call of an F-Logic molecule: a method name with arguments and results. A result is a term
 * or a nested molecule.
 */
public interface FMethodCall extends Serializable {
	Term getMethodName();
	/**
	 * The type says whether the call is scalar or set-valued, and whether it is inheritable,
	 * non-inheritable or a signature.
	 */
	FMethodCallType getType();
	int getNumberOfArguments();
	Term getArgument(int index);
	/**
	 * @return a copy of the arguments
	 */
	Term[] getArguments();
	int getNumberOfResults();
	/**
	 * @return a copy of the results; each is a Term or an FMolecule
	 */
	Object[] getResults();
	/**
	 * @return the result at the index if it is a term, else null
	 */
	Term getResultTerm(int index);
	/**
	 * @return the result at the index if it is a molecule, else null
	 */
	FMolecule getResultFMolecule(int index);
	/**
	 * @return a method call with the given parts; a null array keeps the part of this call
	 */
	FMethodCall replaceParts(Term methodName, Term[] arguments, FMethodCallType type, Object[] results);
	FMethodCall apply(Map<Variable,Term> substitution);
	boolean isClosed();
	boolean isGround();
	/**
	 * This adds to the given set rather than returning a new one, so several calls can collect
	 * into one set.
	 */
	void getFreeVariables(Set<Variable> freeVariables);
	/**
	 * This appends to the buffer, so a molecule can print all its calls into one buffer.
	 */
	void toString(StringBuffer buffer, Namespaces namespaces);
	Object accept(KAON2Visitor visitor);
}
