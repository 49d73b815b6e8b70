/*
 * Computes the natural logarithm of its one numeric operand with Math.log, as a double.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The natural logarithm of a number.
 */
public class LogFunction extends DoubleFunctionEvaluator {

	public LogFunction(ExpressionEvaluator... operands) throws KAON2Exception {
		super(operands);
		if (operands.length!=1)
			throw new KAON2Exception("LogFunction: 1 arguments expected");
	}

	@Override
	protected double compute(double[] arguments) {
		// Zero gives negative infinity and a negative operand gives NaN; no exception is raised.
		return Math.log(arguments[0]);
	}
}
