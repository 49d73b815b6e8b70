package com.galvaro.apibase.rewriter;

import com.galvaro.config.IConfig;
import com.galvaro.internalapi.InternalContext;
import com.galvaro.internalapi.logic.IRule;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;

/**
 * Gives the axioms the property rewriters produce their IDs: a rule without
 * an ID is named by its text.
 */
public class IdCollector {

    /**
     * @param config
     *            the configuration of the rewriting; naming needs none
     * @param context
     *            the ontology of the axioms; naming needs none
     */
    public IdCollector(IConfig config, InternalContext context) {
    }

    /** a fact is identified by itself */
    public static Axiom convertLiteral(Literal literal) {
        return literal;
    }

    public Axiom convertRule(IRule rule) {
        // A rule that already has an ID keeps it.
        if (rule.getAxiomID() != null) {
            return rule;
        }
        // The ID is a constant holding the rule text, so two rules with the same text get the same
        // ID.
        return rule.replaceAxiomID(KAON2Manager.factory().constant(rule.toString()));
    }
}
