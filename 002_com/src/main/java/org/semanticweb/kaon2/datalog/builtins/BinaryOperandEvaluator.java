/*
 * Abstract base for two-operand built-ins that also keeps the name passed to its named
 * constructor.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A named built-in of two operands.
 */
public abstract class BinaryOperandEvaluator extends BinaryEvaluator {
	protected final String name;

	public BinaryOperandEvaluator(String name, ExpressionEvaluator... arguments) throws KAON2Exception {
		super(name,arguments);
		this.name=name;
	}

	public BinaryOperandEvaluator(ExpressionEvaluator left, ExpressionEvaluator right) {
		super(left,right);
		// An evaluator built straight from a left and a right operand has no name, so code reading
		// name must allow null.
		this.name=null;
	}
}
