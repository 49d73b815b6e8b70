/*
 * Narrows an axiom collection to its rules, keeping their order and dropping every other axiom.
 * Unlike the other rewriters here, its output element type is Rule rather than Axiom.
 */
package com.galvaro.apibase.rewriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Filters all axioms that are not a rule
 * 
 */
public class RuleFilterRewriter implements Rewriter<Axiom, Rule> {

    /**
     * An input with no rules, including an empty one, yields an empty list rather than null.
     */
    public Collection<Rule> rewrite(RewriterContext context, Collection<Axiom> axioms) throws KAON2Exception, InterruptedException {
        int breakLoops = RewriterBase.breakLoops;
        List<Rule> rules = new ArrayList<Rule>();
        for (Axiom axiom : axioms) {
            if (axiom instanceof Rule) {
                rules.add((Rule) axiom);
            }
            if (breakLoops != 0) {
                break;
            }
        }

        return rules;
    }

}
