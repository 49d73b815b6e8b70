/*
 * A mutable holder with two public fields that keeps a PredicateEvaluator and a RuleModel
 * together, with no behaviour of its own.
 */
package org.semanticweb.kaon2.reasoner.abox;

import org.semanticweb.kaon2.datalog.rules.PredicateEvaluator;
import org.semanticweb.kaon2.reasoner.RuleModel;

public class RuleEntry {

	public PredicateEvaluator ruleStore;
	public RuleModel reasonerHandle;

	public RuleEntry(PredicateEvaluator ruleStore, RuleModel reasonerHandle) {
		this.ruleStore = ruleStore;
		this.reasonerHandle = reasonerHandle;
	}
}
