/*
 * Answers true as soon as one argument evaluates to Boolean.TRUE, otherwise false.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * True if any argument is true.
 */
public class OrEvaluator extends MultiArgEvaluator {

	public OrEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(2,99);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		// Arguments are evaluated left to right, and the loop stops at the first true one, so the
		// later arguments are not evaluated. Any value other than Boolean.TRUE, including
		// non-booleans, counts as false.
		for (int i=0;i<arguments.length;i++)
			if (Boolean.TRUE.equals(value(context,values,i)))
				return constant(Boolean.TRUE);
		return constant(Boolean.FALSE);
	}
}
