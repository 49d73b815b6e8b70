package org.semanticweb.kaon2.api.flogic;

import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * An F-Logic molecule: an object with its class memberships, superclass and method calls.
 */
public interface FMolecule extends FactFormula {
	Term getObject();
	Term getInstanceOf();
	Term getSubClassOf();
	int getNumberOfMethodCalls();
	FMethodCall getMethodCall(int index);
	FMethodCall[] getMethodCalls();
	/**
	 * This takes the module too, though the module is read through getModule, inherited from
	 * FactFormula.
	 */
	FMolecule replaceTerms(Term module, Term object, Term instanceOf, Term subClassOf);
	FMolecule replaceMethodCalls(FMethodCall[] methodCalls);
}
