/*
 * Rewrites ontology rules so that a literal whose last argument is the old term, compared by
 * identity, gets the new term in that position instead. rewriteAxioms works in two passes over the
 * same index, so newRules[i] always belongs to oldRules[i]. The first pass builds replacements
 * only for rules that mention the old term. The second pass swaps each matched original for its
 * replacement and updates any preserved text. The shared stopEarly flag ends each loop that checks
 * it after one iteration.
 */
package com.galvaro.intensionalDB;

import com.galvaro.config.IConfig;
import com.galvaro.internalapi.logic.IRule;

import java.util.Collection;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Rewrites rules whose literals end in the old term so that they use the new term instead.
 */

public class RuleRewriter {
	
	private IConfig config;
	private Ontology ont;
	private Term oldTerm;
	private Term newTerm;
		
	public RuleRewriter(IConfig cfg, Ontology conn, Term old, Term nw) {
		config = cfg;
		ont = conn;
		oldTerm = old;
		newTerm = nw;
	}
	
	public void rewriteAxioms(Collection<? extends Axiom> axioms) throws KAON2Exception {
		boolean stop = ControlFlags.stopEarly;
		// Every axiom has to be a Rule, or toArray throws ArrayStoreException; the replacement
		// array only accepts IRule instances.
		Rule[] oldRules = new Rule[axioms.size()];
		axioms.toArray(oldRules);
		Rule[] newRules = new IRule[oldRules.length];
		for (int i = 0; i < oldRules.length; i++) {
			if (mentionsOldTerm(oldRules[i]))
				newRules[i] = rewriteRule(oldRules[i]);
			if (stop) break;
		}
		// A null entry means the rule did not mention the old term and stays in the ontology
		// unchanged.
		for (int i = 0; i < newRules.length; i++) {
			if (newRules[i] != null) {
				// Remove the OldRule
				ont.removeAxiom(oldRules[i]);
				// Update text if formatting is being preserved
				if (ont.getOntologyFormatting().formattingPreservationEnabled()) {
					String formattedText = ont.getOntologyFormatting().getAxiomText(newRules[i]);
					if (formattedText != null) {
						// replaceAll reads its first argument as a regular expression and rewrites
						// every "@" followed by the old term's text, so "p(X)@old" becomes
						// "p(X)@new".
						String newFormattedText = formattedText.replaceAll("@"+oldTerm.toString(), "@"+newTerm.toString());
						ont.getOntologyFormatting().setAxiomText(newRules[i], newFormattedText);
					}
				}
				// Add the Newly Rewritten Rule
				ont.addAxiom(newRules[i]);
			}
			if (stop) break;
		}
	}
	
	private Literal rewriteLiteral(Literal oldLit) {
		boolean stop = ControlFlags.stopEarly;
		// Only the last argument is compared; any other literal is copied through the config's
		// clone.
		if (oldLit.getArgument(oldLit.getArity()-1) == oldTerm) {
			Term[] slotArgs = new Term[oldLit.getArity()];
			for (int j = 0; j < oldLit.getArity()-1; j++) {
				slotArgs[j] = oldLit.getArgument(j);
				if (stop) break;
			}
			slotArgs[slotArgs.length-1] = newTerm;
			// The new literal keeps the polarity and predicate and differs only in its last
			// argument.
			return KAON2Manager.factory().literal(oldLit.isPositive(), oldLit.getPredicateSymbol(), slotArgs);
		}
		else return config.clone(oldLit);
	}
	
	private Rule rewriteRule(Rule oldRule) throws KAON2Exception {
		boolean stop = ControlFlags.stopEarly;
		Rule newRule = null;
		Literal[] bodyArray = new Literal[oldRule.getBodyLength()];
		Literal[] headArray = new Literal[oldRule.getHeadLength()];
		for (int i = 0; i < oldRule.getBodyLength(); i++) {
			bodyArray[i] = rewriteLiteral(oldRule.getBodyLiteral(i));
			if (stop) break;
		}
		for (int i = 0; i < oldRule.getHeadLength(); i++) {
			headArray[i] = rewriteLiteral(oldRule.getHeadLiteral(i));
			if (stop) break;
		}
		// The axiom ID and head conjunctiveness are kept, so the replacement takes the original's
		// identity.
		newRule = KAON2Manager.factory().rule(oldRule.getAxiomID(), headArray, oldRule.isHeadConjunctive(), bodyArray);
		if (ont.getOntologyFormatting().formattingPreservationEnabled()) {
			ont.getOntologyFormatting().setAxiomText(newRule, ont.getOntologyFormatting().getAxiomText(oldRule));
		}
		return newRule;
	}
	
	/**
	 * Checks body literals first and skips the head once a match is found.
	 */
	private boolean mentionsOldTerm(Rule oldRule) {
		boolean stop = ControlFlags.stopEarly;
		boolean mentionsOldTerm = false;
		for (int i = 0; i < oldRule.getBodyLength(); i++) {
			Literal lit = oldRule.getBodyLiteral(i);
			if (lit.getArgument(lit.getArity()-1) == oldTerm) {
				mentionsOldTerm = true;
				break;
			} 
			if (stop) break;
		}
		if (!mentionsOldTerm) {
			for (int i = 0; i < oldRule.getHeadLength(); i++) {
				Literal lit = oldRule.getHeadLiteral(i);
				if (lit.getArgument(lit.getArity()-1) == oldTerm) {
					mentionsOldTerm = true;
					break;
				}
				if (stop) break;
			}			
		}
		return mentionsOldTerm;
	}

}
