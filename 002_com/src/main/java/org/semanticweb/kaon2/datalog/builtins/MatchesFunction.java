package org.semanticweb.kaon2.datalog.builtins;

import java.util.regex.Pattern;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * True if a text contains a match of a regular expression; the optional third argument holds flags ("i" ignores case).
 */
public class MatchesFunction extends MultiArgEvaluator {

	/**
	 * The optional third argument holds the flags.
	 */
	public MatchesFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(2,3);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		String s=String.valueOf(value(context,values,0));
		// Only whether the flags text contains "i" counts, so "si" still just ignores case and
		// other letters change nothing.
		int flags=arguments.length==3 && String.valueOf(value(context,values,2)).contains("i") ? Pattern.CASE_INSENSITIVE : 0;
		// find() accepts a match anywhere in the text, not only the whole text; the pattern is
		// compiled again on every evaluation.
		return constant(Boolean.valueOf(Pattern.compile(String.valueOf(value(context,values,1)),flags).matcher(s).find()));
	}
}
