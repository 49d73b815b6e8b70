package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A numeric function of a fixed number of arguments, computed in the widest
 * type of its arguments.
 */
public abstract class NumericFunctionEvaluator extends ArithmeticEvaluator {

	/**
	 * Checks no arity; subclasses decide how many operands they need.
	 */
	public NumericFunctionEvaluator(ExpressionEvaluator... operands) {
		super(operands);
	}
}
