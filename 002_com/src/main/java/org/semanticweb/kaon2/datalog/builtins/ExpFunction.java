/*
 * Computes e to the power of its one numeric operand with Math.exp, returned as a double.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * e raised to the power of a number.
 */
public class ExpFunction extends DoubleFunctionEvaluator {

	public ExpFunction(ExpressionEvaluator... operands) throws KAON2Exception {
		super(operands);
		if (operands.length!=1)
			throw new KAON2Exception("ExpFunction: 1 arguments expected");
	}

	@Override
	protected double compute(double[] arguments) {
		// For example 1 gives about 2.718; very large inputs overflow to positive infinity.
		return Math.exp(arguments[0]);
	}
}
