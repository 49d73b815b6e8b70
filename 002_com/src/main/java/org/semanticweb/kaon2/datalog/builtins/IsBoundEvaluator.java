/*
 * Tests whether its one argument evaluates to a term and returns the answer as a Boolean constant.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * True if the argument is bound to a term.
 */
public class IsBoundEvaluator extends MultiArgEvaluator {

	public IsBoundEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(1,1);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		// Only a null result counts as unbound; a Constant holding a null value still counts as
		// bound, and an exception from the argument propagates.
		return constant(Boolean.valueOf(arguments[0].evaluate(context,values)!=null));
	}
}
