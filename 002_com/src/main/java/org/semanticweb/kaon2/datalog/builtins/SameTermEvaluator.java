/*
 * Compares two evaluated terms with Term.equals and answers a boolean constant.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * True if both arguments are the same term.
 */
public class SameTermEvaluator extends MultiArgEvaluator {

	public SameTermEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(2,2);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		// Both arguments are always evaluated, and no numeric conversion happens. Unlike
		// NotEqualEvaluator, the result rests on how the term classes define equals, for instance
		// whether constants 1 and 1.0 match.
		return constant(Boolean.valueOf(arguments[0].evaluate(context,values).equals(arguments[1].evaluate(context,values))));
	}
}
