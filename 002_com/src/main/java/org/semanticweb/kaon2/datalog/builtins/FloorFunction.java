/*
 * Rounds its one numeric operand down with Math.floor, keeping the result as a double.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The largest whole number not above a number.
 */
public class FloorFunction extends DoubleFunctionEvaluator {

	public FloorFunction(ExpressionEvaluator... operands) throws KAON2Exception {
		super(operands);
		if (operands.length!=1)
			throw new KAON2Exception("FloorFunction: 1 arguments expected");
	}

	@Override
	protected double compute(double[] arguments) {
		// For example 2.9 gives 2.0 and -2.1 gives -3.0, since rounding goes toward negative
		// infinity.
		return Math.floor(arguments[0]);
	}
}
