/*
 * Carries the axiom that could not be turned into rules, so a catcher can read it back with
 * getAxiom. The message embeds the axiom's string form.
 */
package com.galvaro.api.rewriter;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when an axiom cannot be turned into rules.
 */
public class AxiomNotTransformableException extends KAON2Exception {

    private static final long serialVersionUID = 1L;

    private final Axiom axiom;

    public AxiomNotTransformableException(Axiom axiom) {
        super("The axiom cannot be turned into rules: " + axiom);
        this.axiom = axiom;
    }

    public Axiom getAxiom() {
        return axiom;
    }
}
