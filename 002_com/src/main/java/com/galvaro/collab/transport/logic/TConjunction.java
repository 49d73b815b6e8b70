/*
 * Represents a conjunction of subformulas under an axiom ID, stored as an array. Its free
 * variables are the union of those from every conjunct. It is closed or ground only when every
 * conjunct is, so an empty array counts as both. Text output is handed to
 * StringRepresentation.toFLogic.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.api.StringRepresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Variable;

public class TConjunction extends TFormulaWithID implements Conjunction {

    private static final long serialVersionUID = 390740684805858898L;

    private final TFormula[] _conjuncts;

    public TConjunction(Object axiomID, TFormula[] conjuncts) {
        super(axiomID);
        _conjuncts = conjuncts;
    }

    @Override
    public void getFreeVariables(Set<Variable> freeVariables) {
        for (Formula conjunct : _conjuncts)
            conjunct.getFreeVariables(freeVariables);
    }

    /**
     * Returns false at the first conjunct that is not closed; with zero conjuncts the loop never
     * runs and the result is true.
     */
    public boolean isClosed() {
        for (Formula conjunct : _conjuncts)
            if (!conjunct.isClosed()) return false;
        return true;
    }

    public boolean isGround() {
        for (Formula conjunct : _conjuncts)
            if (!conjunct.isGround()) return false;
        return true;
    }

    /**
     * Copies the array into a new list sized to match, so changes to the returned list leave the
     * conjunction untouched.
     */
    public List<Formula> getConjuncts() {
        List<Formula> result = new ArrayList<Formula>(_conjuncts.length);
        for (TFormula conjunct : _conjuncts)
            result.add(conjunct);
        return result;
    }

    public void toString(StringBuffer result, Namespaces namespaces) {
	      StringRepresentation.toFLogic(result, namespaces, this);
    }

    /**
     * Returns the stored array itself rather than a copy, so writing into it changes this
     * conjunction.
     */
    public TFormula[] getConjunctsArray() {
        return _conjuncts;
    }

}
