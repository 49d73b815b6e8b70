package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The part of a text after the first occurrence of another, empty if it does not occur.
 */
public class StringAfterEvaluator extends MultiArgEvaluator {

	public StringAfterEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(2,2);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		String s=String.valueOf(value(context,values,0));
		String t=String.valueOf(value(context,values,1));
		int i=s.indexOf(t);
		// Only the first occurrence counts: "a-b-c" after "-" gives "b-c"; an empty search text
		// returns the whole text.
		return constant(i<0 ? "" : s.substring(i+t.length()));
	}
}
