/*
 * Turns formula axioms into rules, one output axiom per input axiom. Universal quantifiers are
 * stripped, and an implication becomes a rule whose head and body are the flattened conjuncts of
 * its consequent and antecedent. Any other axiom passes through unchanged. The shared static
 * breakLoops flag from the base class can cut a pass short.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.internalapi.InternalContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Wraps the formula axioms into rules: a universally quantified formula is
 * its subformula, an implication is the rule whose head is the consequent
 * and whose body is the antecedent.
 */
public class AxiomWrapper extends RewriterBase implements Rewriter<Axiom, Axiom> {

    public AxiomWrapper(IConfig config, InternalContext internalContext) {
        super(config, internalContext);
    }

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> axioms) throws KAON2Exception {
        List<Axiom> result = new ArrayList<Axiom>();
        for (Axiom axiom : axioms) {
            result.add(wrap(axiom.getAxiomID(), axiom));
            // When breakLoops is nonzero, the loop ends after the first axiom, so the result holds
            // only that one wrapped axiom.
            if (breakLoops != 0) {
                break;
            }
        }
        return result;
    }

    private Axiom wrap(Object axiomID, Axiom axiom) {
        if (axiom instanceof Forall) {
            // Nested quantifiers are stripped one at a time, and the outer axiom's ID is passed
            // down to the resulting rule.
            return wrap(axiomID, ((Forall) axiom).getFormula());
        }
        if (axiom instanceof Implication) {
            Implication implication = (Implication) axiom;
            return KAON2Manager.factory().rule(axiomID, conjuncts(implication.getConsequent()), true,
                    conjuncts(implication.getAntecedent()));
        }
        return axiom;
    }

    /**
     * Nested conjunctions are flattened depth first, so a ∧ (b ∧ c) gives [a, b, c]; a formula
     * that is not a conjunction gives a one-element list.
     */
    private static List<Formula> conjuncts(Formula formula) {
        List<Formula> result = new ArrayList<Formula>();
        if (formula instanceof Conjunction) {
            for (Formula conjunct : ((Conjunction) formula).getConjuncts()) {
                result.addAll(conjuncts(conjunct));
            }
        } else {
            result.add(formula);
        }
        return result;
    }
}
