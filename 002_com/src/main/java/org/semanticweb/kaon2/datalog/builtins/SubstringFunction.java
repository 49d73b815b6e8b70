/*
 * Cuts a piece out of the text of one value, from a 1-based start and, when a third argument is
 * given, of a given length.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The part of a text from a start index (counted from 1) with an optional length.
 */
public class SubstringFunction extends MultiArgEvaluator {

	public SubstringFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(2,3);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		String s=String.valueOf(value(context,values,0));
		// The 1-based start becomes 0-based and is clamped at 0, so starts 0 and 1 both begin at
		// the first character.
		int start=Math.max(((Number)value(context,values,1)).intValue()-1,0);
		int end=arguments.length==3 ? Math.min(start+((Number)value(context,values,2)).intValue(),s.length()) : s.length();
		// Out-of-range positions give empty text instead of an exception. For "kaon2", start 2 and
		// length 3 give start 1 and end 4, so "aon". Start 9 gives "".
		return constant(start>=end ? "" : s.substring(start,end));
	}
}
