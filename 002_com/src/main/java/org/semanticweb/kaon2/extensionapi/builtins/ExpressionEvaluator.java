package org.semanticweb.kaon2.extensionapi.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Evaluates an expression of a builtin over the values of its arguments.
 */
public abstract class ExpressionEvaluator {
	/**
	 * The context is the same one that is handed on to the argument evaluators.
	 */
	public abstract Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception;
	public abstract int getNumberOfArguments();
	public abstract ExpressionEvaluator getArgument(int position);
}
