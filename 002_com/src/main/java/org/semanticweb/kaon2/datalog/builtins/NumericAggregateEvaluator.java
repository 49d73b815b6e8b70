package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Folds any number of numeric arguments into one number, computed in the
 * widest type of its arguments.
 */
public abstract class NumericAggregateEvaluator extends ArithmeticEvaluator {

	/**
	 * Checks no arity; any number of operands passes.
	 */
	public NumericAggregateEvaluator(ExpressionEvaluator... operands) {
		super(operands);
	}
}
