package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The value at a position of the values the expression is evaluated for.
 */
public class IntegerLiteralEvaluator extends MultiArgEvaluator {

	protected final int index;

	public IntegerLiteralEvaluator(Integer index) {
		// The index must not be null and must lie within every values array passed to evaluate.
		this.index=index.intValue();
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		return values[index];
	}
}
