/*
 * Extends FLogicAxiomRewriter so that each pair of terms contributes up to two rules, built by the
 * inherited buildSubRule and buildChainRule helpers, to the caller's axiom list.
 */
package com.galvaro.apibase.rewriter.namesground;

import com.galvaro.config.IConfig;

import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

public class GroundRuleCollector extends FLogicAxiomRewriter {

	public GroundRuleCollector(IConfig config,
	                            com.galvaro.internalapi.InternalContext context) 
	{
		super(config, context);
	}

	public GroundRuleCollector(IConfig config, com.galvaro.internalapi.InternalContext context, boolean checkExisting) {
		super(config, context, checkExisting);
	}

	@Override
	protected void addRules(Term subcntrm, Term scntrm, List<Axiom> axioms) throws KAON2Exception {
		Rule rule = buildSubRule(subcntrm, scntrm);
		// A null result means no rule was built, and nothing is added.
		if (rule != null) {
			axioms.add(rule);
		}
				
		// The chain rule is built independently of the sub rule and is always appended after it.
		rule = buildChainRule(subcntrm, scntrm);
		if (rule != null) {
			axioms.add(rule);
		}
				
	}

}
