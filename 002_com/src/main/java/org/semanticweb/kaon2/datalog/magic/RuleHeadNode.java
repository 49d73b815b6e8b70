package org.semanticweb.kaon2.datalog.magic;

import org.semanticweb.kaon2.api.logic.Rule;

/**
 * A node in a linked list of rules that have the same predicate symbol in the head.
 */
public class RuleHeadNode {

	/**
	 * The rule in the node.
	 */
	public final Rule rule;

	/**
	 * Index of the head literal for which this node is built.
	 */
	public final int headIndex;

	/**
	 * Next node in the linked list.
	 */
	public final RuleHeadNode next;

	/**
	 * Create a new node.
	 * 
	 * @param rule
	 *            the rule
	 * @param headIndex
	 *            the index of the head literal
	 * @param next
	 *            the next node or <code>null</code>
	 */
	public RuleHeadNode(Rule rule, int headIndex, RuleHeadNode next) {
		this.rule = rule;
		this.headIndex = headIndex;
		this.next = next;
	}

}
