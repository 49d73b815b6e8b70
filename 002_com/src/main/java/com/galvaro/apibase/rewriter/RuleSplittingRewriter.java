/*
 * Splits each identified rule with several conjunctive head formulas into one rule per head
 * formula, each with the full original body. The new IDs come from the owning RuleIdRewriter; all
 * other axioms are passed on unchanged.
 */
package com.galvaro.apibase.rewriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Splits a rule with a conjunction of head formulas into one rule for each
 * head formula; the new rules get IDs from the owner.
 */
public class RuleSplittingRewriter implements Rewriter<Axiom, Axiom> {

    private final RuleIdRewriter owner;

    public RuleSplittingRewriter(RuleIdRewriter owner) {
        this.owner = owner;
    }

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> axioms) throws KAON2Exception {
        List<Axiom> result = new ArrayList<Axiom>();
        for (Axiom axiom : axioms) {
            // Rules without an ID, with a single head formula, or with a non-conjunctive head are
            // not split.
            if (axiom instanceof Rule && ((Rule) axiom).isHeadConjunctive() && ((Rule) axiom).getHeadLength() > 1
                    && axiom.getAxiomID() != null) {
                Rule rule = (Rule) axiom;
                for (Formula head : rule.getHeadFormulae()) {
                    // Each split rule gets a fresh ID from the owner rather than the original ID;
                    // for example, head a ∧ b with body c yields a ← c and b ← c.
                    result.add(KAON2Manager.factory().rule(KAON2Manager.factory().constant(owner.generateRuleId(rule)),
                            head, rule.getBodyFormulae()));
                }
            } else {
                result.add(axiom);
            }
        }
        return result;
    }
}
