/*
 * Pairs two subformulas as an equivalence under an axiom ID. Its free variables are those of the
 * first formula and then the second, added to one set so that shared variables appear once. Closed
 * and ground hold only when both sides hold, and && skips the second side once the first fails.
 * Printing goes through StringRepresentation.toFLogic.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.api.StringRepresentation;

import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Variable;

public class TEquivalence extends TFormulaWithID implements Equivalence {

    private static final long serialVersionUID = 4095217729089271660L;

    private final TFormula _formula1;
    private final TFormula _formula2;

    /**
     * Both formulas are stored as given and dereferenced later without null checks.
     */
    public TEquivalence(Object axiomID, TFormula formula1, TFormula formula2) {
        super(axiomID);
        _formula1 = formula1;
        _formula2 = formula2;
    }

    @Override
    public void getFreeVariables(Set<Variable> freeVariables) {
        _formula1.getFreeVariables(freeVariables);
        _formula2.getFreeVariables(freeVariables);
    }

    public boolean isClosed() {
        return _formula1.isClosed() && _formula2.isClosed();
    }

    public boolean isGround() {
        return _formula1.isGround() && _formula2.isGround();
    }

    public TFormula getFormula1() {
        return _formula1;
    }

    public TFormula getFormula2() {
        return _formula2;
    }

    public void toString(StringBuffer result, Namespaces namespaces) {
	      StringRepresentation.toFLogic(result, namespaces, this);
    }
}
