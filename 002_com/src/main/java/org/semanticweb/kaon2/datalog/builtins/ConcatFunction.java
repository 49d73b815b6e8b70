/*
 * Joins the values of its arguments, in order, into one string constant; with no arguments the
 * result is the empty string.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The texts of all arguments joined.
 */
public class ConcatFunction extends MultiArgEvaluator {

	public ConcatFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(0,99);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		StringBuilder sb=new StringBuilder();
		// Arguments are evaluated left to right, so a failing argument stops the join and its
		// exception propagates.
		for (int i=0;i<arguments.length;i++)
			sb.append(value(context,values,i));
		return constant(sb.toString());
	}
}
