/*
 * Holds an implication between two formulas, tagged with an axiom ID kept by its superclass, and
 * answers structural queries by combining the results of both sides. Text output is passed to
 * StringRepresentation's F-Logic writer.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.api.StringRepresentation;

import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Variable;

public class TImplication extends TFormulaWithID implements Implication {
    private static final long serialVersionUID = -175883443531089285L;

    protected final TFormula _antecedent;
    protected final TFormula _consequent;

    public TImplication(Object axiomID, TFormula antecedent, TFormula consequent) {
        super(axiomID);
        _antecedent = antecedent;
        _consequent = consequent;
    }

    /**
     * Fills the caller's set with the free variables of the antecedent first, then the consequent;
     * the set collapses variables that occur on both sides.
     */
    public void getFreeVariables(Set<Variable> variables) {
        _antecedent.getFreeVariables(variables);
        _consequent.getFreeVariables(variables);
    }

    /**
     * True only when both sides are closed; && skips the consequent when the antecedent is open.
     */
    public boolean isClosed() {
        return _antecedent.isClosed() && _consequent.isClosed();
    }

    public boolean isGround() {
        return _antecedent.isGround() && _consequent.isGround();
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        StringRepresentation.toFLogic(buffer, namespaces, this);
    }

    public TFormula getAntecedent() {
        return _antecedent;
    }

    public TFormula getConsequent() {
        return _consequent;
    }
}
