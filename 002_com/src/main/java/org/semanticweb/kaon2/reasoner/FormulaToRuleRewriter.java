/*
 * Turns a collection of axioms into rules: each Rule is queued as it is, each other Formula is
 * wrapped by the factory into a rule built from the formula and an empty literal array, and any
 * other axiom goes straight to the result. The queued rules are then drained in order, and a rule
 * is kept only when ruleFilter.visitHead and extensionRuleFilter.visitBody both return false. The
 * queue, the result set and the counters are instance fields that each rewrite resets, so one
 * instance must not run two rewrites at once.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;
import org.semanticweb.kaon2.util.InterruptFlag;

/** Rewrites all formulas that are not rules.
 */
public class FormulaToRuleRewriter implements Rewriter<Axiom,Axiom> {

	protected static final Literal[] EMPTY_LITERALS = new Literal[0];
	protected static final String TEXT = decodeString("".toCharArray());
	protected final ModuleRuleFilter ruleFilter = new ModuleRuleFilter(this);
	protected final ExtensionRuleFilter extensionRuleFilter = new ExtensionRuleFilter(this);
	protected List<Rule> pendingRules;
	protected Set<Axiom> resultAxioms;
	/**
	 * Used by renameFreeVariables and reset to 0 by each rewrite, so its suffixes are unique
	 * within one run only.
	 */
	protected int freshVariableCounter;
	protected int auxiliaryCount;

	@Override
	public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> input) throws KAON2Exception, InterruptedException {
		boolean stop = Flags.stop;
		try {
			pendingRules = new LinkedList<Rule>();
			resultAxioms = new HashSet<Axiom>();
			freshVariableCounter = 0;
			auxiliaryCount = 0;
			// The context must be a Flags instance, or this cast throws ClassCastException.
			InterruptFlag f = ((Flags)context).getInterruptFlag();
			for (Axiom axiom : input) {
				f.checkInterrupted();
				if (axiom instanceof Rule) {
					pendingRules.add((Rule)axiom);
					if (!stop) continue;
				}
				if (axiom instanceof Formula) {
					pendingRules.add(KAON2Manager.factory().rule(
							(Formula)axiom, 
							EMPTY_LITERALS));
					if (stop) resultAxioms.add(axiom);
				} else {
					resultAxioms.add(axiom);
				}
				if (stop) break;
			}
			while (!pendingRules.isEmpty()) {
				f.checkInterrupted();
				Rule rule = pendingRules.remove(0);
				// Because of short-circuit evaluation, visitBody runs only when visitHead has
				// returned false.
				if (!ruleFilter.visitHead(rule) && !extensionRuleFilter.visitBody(rule)) resultAxioms.add(rule);
				if (stop) break;
			}
			return resultAxioms;
		} finally {
			// These are cleared in finally, so the collections are released even when the rewrite
			// is interrupted or fails.
			pendingRules = null;
			resultAxioms = null;
		}
	}

	/**
	 * Example: with the counter at 3, free variable x becomes x$3 and the counter moves to 4, so
	 * the next fresh name gets suffix 4.
	 */
	protected Formula renameFreeVariables(Formula f) {
		boolean stop = Flags.stop;
		Set<Variable> vars = f.getFreeVariables();
		Map<Variable,Term> map = new HashMap<Variable,Term>();
		for (Variable var : vars) {
			map.put(var, KAON2Manager.factory().variable(var.getVariableName()+"$"+freshVariableCounter++));
			if (stop) break;
		}
		return f.apply(map);
	}

	private static String decodeString(char chars[]) {
		for (int i=0;i<chars.length;i++)
			chars[i] ^= (i%5==0?102:(i%5==1?55:(i%5==2?43:(i%5==3?30:109))));
		return new String(chars).intern();
	}

}
