/*
 * Tries its arguments in order, with the count bounded by checkArguments(1,99), and returns the
 * first term that is not null. An argument that yields null or throws a KAON2Exception is skipped,
 * and if none yields a term the evaluation fails.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The first argument that evaluates without error to a term.
 */
public class CoalesceEvaluator extends MultiArgEvaluator {

	public CoalesceEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(1,99);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		for (int i=0;i<arguments.length;i++) {
			try {
				Term t=arguments[i].evaluate(context,values);
				// Returning here leaves later arguments unevaluated, so their errors never
				// surface.
				if (t!=null)
					return t;
			} catch (KAON2Exception e) {
				// try the next one
			}
		}
		throw new KAON2Exception("No argument has a value");
	}
}
