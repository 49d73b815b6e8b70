/*
 * Compares a language tag, the first argument, with a language range, the second, ignoring case,
 * and returns the result as a Boolean constant.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * True if a language tag matches a language range ("*" matches any non-empty tag).
 */
public class LangMatchesEvaluator extends MultiArgEvaluator {

	public LangMatchesEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(2,2);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		String s=String.valueOf(value(context,values,0));
		String range=String.valueOf(value(context,values,1)).toLowerCase();
		s=s.toLowerCase();
		// A range matches the same tag or a tag that extends it after a hyphen, so en matches
		// en-US but not eng; the range * matches any tag that is not empty.
		return constant(Boolean.valueOf(range.equals("*") ? s.length()>0 : s.equals(range) || s.startsWith(range+"-")));
	}
}
