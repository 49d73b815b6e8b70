/*
 * Raises the first argument to the power of the second in double arithmetic.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The first number raised to the power of the second.
 */
public class PowerFunction extends DoubleFunctionEvaluator {

	public PowerFunction(ExpressionEvaluator... operands) throws KAON2Exception {
		super(operands);
		if (operands.length!=2)
			throw new KAON2Exception("PowerFunction: 2 arguments expected");
	}

	@Override
	protected double compute(double[] arguments) {
		// Math.pow rules apply: pow(2,10) is 1024.0, pow(x,0) is 1.0 even for NaN, and a negative
		// base with a fractional exponent gives NaN.
		return Math.pow(arguments[0],arguments[1]);
	}
}
