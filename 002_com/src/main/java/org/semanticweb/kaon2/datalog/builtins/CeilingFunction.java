/*
 * Rounds its single numeric operand up with Math.ceil, after the base class has turned that
 * operand into a double.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The smallest whole number not below a number.
 */
public class CeilingFunction extends DoubleFunctionEvaluator {

	public CeilingFunction(ExpressionEvaluator... operands) throws KAON2Exception {
		super(operands);
		if (operands.length!=1)
			throw new KAON2Exception("CeilingFunction: 1 arguments expected");
	}

	@Override
	protected double compute(double[] arguments) {
		// For example 2.1 gives 3.0 and -2.1 gives -2.0; the result stays a double.
		return Math.ceil(arguments[0]);
	}
}
