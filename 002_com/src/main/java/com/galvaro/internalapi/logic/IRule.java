package com.galvaro.internalapi.logic;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A rule as the engine keeps it: besides head and body it carries the ID of
 * the axiom it was rewritten from and the state flags of that axiom.
 */
public interface IRule extends Rule {

    /**
     * Returns an IRule; use the returned rule, which may be a different object.
     */
    IRule replaceAxiomID(Object axiomID);

    boolean isSafe();

    Term getOriginalAxiomID();

    void setOriginalAxiomID(Term originalAxiomID);

    /**
     * isAxiom is true when any of these flags is set.
     */
    StateFlags getAxiomState();

    StateFlags setAxiomState(StateFlags state);

    /** @return whether the rule stems from an axiom (any state flag set) */
    boolean isAxiom();

    boolean isNamesGroundAxiom();

    boolean isPropertyAxiom();
}
