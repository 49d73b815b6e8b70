/*
 * Rounds one number to the nearest whole value, kept as a double rather than an integer type.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The whole number nearest to a number, halves rounded up.
 */
public class RoundFunction extends DoubleFunctionEvaluator {

	public RoundFunction(ExpressionEvaluator... operands) throws KAON2Exception {
		super(operands);
		if (operands.length!=1)
			throw new KAON2Exception("RoundFunction: 1 arguments expected");
	}

	@Override
	protected double compute(double[] arguments) {
		// Adding 0.5 and then flooring sends halves toward positive infinity: 2.5 gives 3.0, -2.5
		// gives -2.0, 2.4 gives 2.0.
		return Math.floor(arguments[0]+0.5);
	}
}
