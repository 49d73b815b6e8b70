/*
 * Takes the square root of one number in double arithmetic.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The square root of a number.
 */
public class SqrtFunction extends DoubleFunctionEvaluator {

	public SqrtFunction(ExpressionEvaluator... operands) throws KAON2Exception {
		super(operands);
		if (operands.length!=1)
			throw new KAON2Exception("SqrtFunction: 1 arguments expected");
	}

	@Override
	protected double compute(double[] arguments) {
		// sqrt(9) is 3.0, while a negative argument gives NaN rather than an exception.
		return Math.sqrt(arguments[0]);
	}
}
