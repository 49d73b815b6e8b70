/*
 * Passes axioms through unchanged, copying them into a new list so that later stages work on a
 * different collection object from the caller's.
 */
package com.galvaro.apibase.rewriter;

import java.util.ArrayList;
import java.util.Collection;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

public class IdentityRewriter implements Rewriter<Axiom, Axiom> {

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> axioms) {
        int breakLoops = RewriterBase.breakLoops;
        Collection<Axiom> c = new ArrayList<Axiom>();
        for (Axiom axiom : axioms) {
            c.add(axiom);
            if (breakLoops != 0) {
                break;
            }
        }
        return c;
    }
    
    /**
     * Wraps a single axiom in a mutable one-element list without rewriting it.
     */
    public Collection<Axiom> wrapAxiom(Axiom axiom) {
        Collection<Axiom> c = new ArrayList<Axiom>();
        c.add(axiom);
        return c;
    }
}
