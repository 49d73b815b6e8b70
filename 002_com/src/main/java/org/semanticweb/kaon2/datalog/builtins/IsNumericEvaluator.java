/*
 * Returns a Boolean constant that is true only when one argument evaluates to a Constant whose
 * value is a Java Number.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.logic.Constant;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * True if the argument is a number.
 */
public class IsNumericEvaluator extends MultiArgEvaluator {

	public IsNumericEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(1,1);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		Term t=arguments[0].evaluate(context,values);
		// Numeric text does not count: a Constant holding the string 42 gives false, and so does a
		// null term.
		return constant(Boolean.valueOf(t instanceof Constant && ((Constant)t).getValue() instanceof Number));
	}
}
