/*
 * Turns one value into its text form as a string constant.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The text of a value.
 */
public class ToStringFunction extends MultiArgEvaluator {

	public ToStringFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(1,1);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		// String.valueOf uses the value's toString, so numbers keep their Java text (1.0 stays
		// "1.0") and null becomes "null".
		String s=String.valueOf(value(context,values,0));
		return constant(s);
	}
}
