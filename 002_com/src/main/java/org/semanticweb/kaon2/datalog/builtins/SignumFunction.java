/*
 * Gives the sign of one number as a double.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * -1, 0 or 1 by the sign of a number.
 */
public class SignumFunction extends DoubleFunctionEvaluator {

	public SignumFunction(ExpressionEvaluator... operands) throws KAON2Exception {
		super(operands);
		if (operands.length!=1)
			throw new KAON2Exception("SignumFunction: 1 arguments expected");
	}

	@Override
	protected double compute(double[] arguments) {
		// Math.signum: -3.2 gives -1.0 and 7 gives 1.0. Zero keeps its sign as 0.0 or -0.0, and
		// NaN stays NaN.
		return Math.signum(arguments[0]);
	}
}
