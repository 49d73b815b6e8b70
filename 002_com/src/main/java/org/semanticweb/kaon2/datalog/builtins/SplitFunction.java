package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The part at an index (counted from 1) of a text split at a regular expression, empty if there is none.
 */
public class SplitFunction extends MultiArgEvaluator {

	public SplitFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(3,3);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		String s=String.valueOf(value(context,values,0));
		// The separator is a regular expression, so "." splits at every character; String.split
		// drops trailing empty parts.
		String[] parts=s.split(String.valueOf(value(context,values,1)));
		// Counted from 1: splitting "a,b" at "," with index 2 gives "b".
		int index=((Number)value(context,values,2)).intValue()-1;
		return constant(index>=0 && index<parts.length ? parts[index] : "");
	}
}
