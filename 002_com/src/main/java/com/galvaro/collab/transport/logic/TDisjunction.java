/*
 * Represents a disjunction of subformulas under an axiom ID, kept as an array. Its free variables
 * are gathered from every disjunct into one set. It is closed or ground only when every disjunct
 * is. Printing is delegated to StringRepresentation.toFLogic.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.api.StringRepresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Variable;

public class TDisjunction extends TFormulaWithID implements Disjunction {

    private static final long serialVersionUID = -1108410295711723405L;
    
    private final TFormula[] _disjuncts;

    public TDisjunction(Object axiomID, TFormula[] disjuncts) {
        super(axiomID);
        _disjuncts = disjuncts;
    }

    @Override
    public void getFreeVariables(Set<Variable> freeVariables) {
        for (Formula disjunct : _disjuncts)
            disjunct.getFreeVariables(freeVariables);
    }

    /**
     * Fails fast on the first disjunct that is not closed; an empty disjunct array yields true
     * because nothing can fail.
     */
    public boolean isClosed() {
        for (Formula conjunct : _disjuncts)
            if (!conjunct.isClosed()) return false;
        return true;
    }

    public boolean isGround() {
        for (Formula conjunct : _disjuncts)
            if (!conjunct.isGround()) return false;
        return true;
    }

    /**
     * Builds a fresh list from the array, so callers can modify the list without affecting this
     * disjunction.
     */
    public List<Formula> getDisjuncts() {
        List<Formula> result = new ArrayList<Formula>(_disjuncts.length);
        for (TFormula disjunct : _disjuncts)
            result.add(disjunct);
        return result;
    }

    public void toString(StringBuffer result, Namespaces namespaces) {
	      StringRepresentation.toFLogic(result, namespaces, this);
    }
    
    /**
     * Exposes the stored array itself, not a copy; changes to its entries are visible to this
     * disjunction.
     */
    public TFormula[] getDisjunctsArray() {
        return _disjuncts;
    }
    

}
