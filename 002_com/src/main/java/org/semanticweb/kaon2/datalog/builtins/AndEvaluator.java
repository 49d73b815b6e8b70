/*
 * Evaluates to the Boolean constant true only when every argument evaluates to Boolean.TRUE, and
 * otherwise to false.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * True if all arguments are true.
 */
public class AndEvaluator extends MultiArgEvaluator {

	public AndEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(2,99);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		// Stops at the first argument whose value is not Boolean.TRUE, so later arguments are not
		// evaluated; a non-Boolean value counts as false rather than as an error.
		for (int i=0;i<arguments.length;i++)
			if (!Boolean.TRUE.equals(value(context,values,i)))
				return constant(Boolean.FALSE);
		return constant(Boolean.TRUE);
	}
}
