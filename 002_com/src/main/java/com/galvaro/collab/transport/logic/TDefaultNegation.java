/*
 * Wraps one subformula as a default negation under an axiom ID. The free-variable, closed and
 * ground checks delegate to that subformula. Unlike TClassicalNegation, which writes its own
 * prefix, it leaves text output to StringRepresentation.toFLogic.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.api.StringRepresentation;

import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Variable;

public class TDefaultNegation extends TFormulaWithID implements DefaultNegation {

    private static final long serialVersionUID = -1139976243326231586L;

    private final TFormula _formula;

    /**
     * The subformula is kept as given and later dereferenced without a null check.
     */
    public TDefaultNegation(Object axiomID, TFormula formula) {
        super(axiomID);
        _formula = formula;
    }

    @Override
    public void getFreeVariables(Set<Variable> freeVariables) {
        _formula.getFreeVariables(freeVariables);
    }

    public boolean isClosed() {
        return _formula.isClosed();
    }

    public boolean isGround() {
        return _formula.isGround();
    }

    public TFormula getFormula() {
        return _formula;
    }

    public void toString(StringBuffer result, Namespaces namespaces) {
	      StringRepresentation.toFLogic(result, namespaces, this);
    }

}
