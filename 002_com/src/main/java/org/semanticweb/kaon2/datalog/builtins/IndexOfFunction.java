/*
 * Finds the first place of the second argument's text within the first argument's text and returns
 * that place counted from one.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The position (counted from 1) of a text within another, 0 if it does not occur.
 */
public class IndexOfFunction extends MultiArgEvaluator {

	public IndexOfFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(2,2);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		String s=String.valueOf(value(context,values,0));
		// indexOf gives -1 when the text is absent, so adding one yields 0, and an empty search
		// text gives 1; searching lo in hello gives 3 + 1 = 4.
		return constant(Integer.valueOf(s.indexOf(String.valueOf(value(context,values,1)))+1));
	}
}
