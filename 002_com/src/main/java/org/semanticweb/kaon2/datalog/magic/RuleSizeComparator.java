package org.semanticweb.kaon2.datalog.magic;

import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Rule;

/**
 * Comparator of rules based on their <em>size</em>.
 * 
 */
public class RuleSizeComparator implements Comparator<Rule> {
	/**
	 * No need to instantiate this.
	 */
	protected RuleSizeComparator() {
	}

	/**
	 * A single object of this class.
	 */
	public static final Comparator<Rule> INSTANCE = new RuleSizeComparator();

	public int compare(Rule first, Rule second) {
		return (first.getHeadLength() + first.getBodyLength())
				- (second.getHeadLength() + second.getBodyLength());
	}

}
