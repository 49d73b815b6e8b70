/*
 * Universal quantifier over an array of bound variables and one subformula, under an axiom ID. Its
 * free variables are the subformula's free variables with the bound ones removed. isClosed tests
 * that set for emptiness, while isGround asks only the subformula.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.api.StringRepresentation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Variable;

public class TForall extends TFormulaWithID implements Forall {

    private static final long serialVersionUID = -5882428999466351718L;

    private final TVariable[] _boundVariables;
    private final TFormula _formula;

    public TForall(Object axiomID, TVariable[] boundVariables, TFormula formula) {
        super(axiomID);
        _boundVariables = boundVariables;
        _formula = formula;
    }

    @Override
    public void getFreeVariables(Set<Variable> freeVariables) {
        // Works on a fresh set so that removeAll cannot delete variables the caller collected
        // earlier; for example, subformula free {X, Y} with bound [Y] contributes only X.
        Set<Variable> subformulaFree = _formula.getFreeVariables();
        subformulaFree.removeAll(Arrays.asList(_boundVariables));
        freeVariables.addAll(subformulaFree);
    }

    /**
     * Computes the full free-variable set and tests it for emptiness, with no short-circuit.
     */
    public boolean isClosed() {
        return getFreeVariables().isEmpty();
    }

    public boolean isGround() {
        return _formula.isGround();
    }

    /**
     * Duplicates in the bound array collapse in the returned set.
     */
    public Set<Variable> getBoundVariables() {
        Set<Variable> result = new HashSet<Variable>(_boundVariables.length);
        for (Variable var : _boundVariables)
            result.add(var);
        return result;
    }

    public TFormula getFormula() {
        return _formula;
    }

    public void toString(StringBuffer result, Namespaces namespaces) {
	      StringRepresentation.toFLogic(result, namespaces, this);
    }

    /**
     * Hands out the stored array, not a copy.
     */
    public TVariable[] getBoundVariablesAsArray() {
        return _boundVariables;
    }

}
