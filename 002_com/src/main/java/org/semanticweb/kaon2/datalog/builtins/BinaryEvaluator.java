/*
 * Holds exactly two operand evaluators, left and right, and exposes them by position as arguments
 * 0 and 1.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * An evaluator of exactly two operands.
 */
public abstract class BinaryEvaluator extends ExpressionEvaluator {
	protected final ExpressionEvaluator left;
	protected final ExpressionEvaluator right;

	/**
	 * @param message the error raised when not exactly two arguments are given
	 */
	public BinaryEvaluator(String message, ExpressionEvaluator... arguments) throws KAON2Exception {
		// Used by subclasses that take a variable argument list; the caller-supplied message
		// becomes the error when the count is not two.
		if (arguments.length!=2)
			throw new KAON2Exception(message);
		left=arguments[0];
		right=arguments[1];
	}

	public BinaryEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) {
		this.left=left;
		this.right=right;
	}

	@Override
	public int getNumberOfArguments() {
		return 2;
	}

	@Override
	public ExpressionEvaluator getArgument(int position) {
		// Position 0 is the left operand and 1 the right; any other position throws
		// IllegalArgumentException.
		switch (position) {
		case 0: return left;
		case 1: return right;
		default: throw new IllegalArgumentException();
		}
	}
}
