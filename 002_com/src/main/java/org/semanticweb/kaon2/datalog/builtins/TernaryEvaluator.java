/*
 * Base for built-ins with exactly three operands. It keeps the operands in fields and exposes them
 * by position.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A built-in of exactly three operands.
 */
public abstract class TernaryEvaluator extends ExpressionEvaluator {
	protected final ExpressionEvaluator first;
	protected final ExpressionEvaluator second;
	protected final ExpressionEvaluator third;

	/**
	 * @param message the error raised when not exactly three arguments are given
	 */
	public TernaryEvaluator(String message, ExpressionEvaluator... arguments) throws KAON2Exception {
		// The count is checked before any field is set, so a wrong count fails construction with
		// the message the caller supplied.
		if (arguments.length!=3)
			throw new KAON2Exception(message);
		first=arguments[0];
		second=arguments[1];
		third=arguments[2];
	}

	@Override
	public int getNumberOfArguments() {
		return 3;
	}

	@Override
	public ExpressionEvaluator getArgument(int position) {
		switch (position) {
		case 0: return first;
		case 1: return second;
		case 2: return third;
		// Positions outside 0 to 2 raise IllegalArgumentException, matching the count of three
		// from getNumberOfArguments.
		default: throw new IllegalArgumentException();
		}
	}
}
