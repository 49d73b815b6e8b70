package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A comparison of two values: strings by their text, numbers in the widest
 * type of the two.
 */
public abstract class GeneralComparisonEvaluator extends ComparisonEvaluator {

	/**
	 * Adds only the two constructor forms. The comparisons themselves come from subclasses.
	 */
	public GeneralComparisonEvaluator(String message, ExpressionEvaluator... arguments) throws KAON2Exception {
		super(message,arguments);
	}

	public GeneralComparisonEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) {
		super(left,right);
	}
}
