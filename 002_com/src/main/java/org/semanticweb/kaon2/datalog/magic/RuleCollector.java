package org.semanticweb.kaon2.datalog.magic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * Hold the rules in variable form in which predicates have been adorned.
 * 
 */
public class RuleCollector {
	/**
	 * Map from predicate symbols to rule groups that derive them. Every rule
	 * belongs to exactly one collection stored in this map.
	 */
	public final Map<Predicate, List<Rule>> rulesByHead = new HashMap<Predicate, List<Rule>>();

	/**
	 * Collection of auxiliary rules.
	 */
	public final List<Rule> auxiliaryRules = new ArrayList<Rule>();

	/**
	 * The final list of resulting rules.
	 */
	public final List<Rule> resultRules = new ArrayList<Rule>();

	/**
	 * Return a list of rules for the given predicate.
	 * 
	 * @param predicate
	 *            the predicate whose rules are to be retrieved
	 * @return all the rules for the predicate
	 */
	public List<Rule> rulesFor(Predicate predicate) {
		List<Rule> result = rulesByHead.get(predicate);
		if (result == null) {
			result = new ArrayList<Rule>();
			rulesByHead.put(predicate, result);
		}
		return result;
	}

	public void addRuleByHead(Rule rule) {
		rulesFor(rule.getHeadLiteral(0).getPredicate()).add(rule);
	}

	public void addAuxiliaryRule(Rule rule) {
		auxiliaryRules.add(rule);
	}
}
