/*
 * Returns the text after the last #, / or : of a URI; NamespaceFunction shares the uri and split
 * helpers, so the two results join back into the input.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The part of a URI after its last "#", "/" or ":".
 */
public class LocalNameFunction extends MultiArgEvaluator {

	public LocalNameFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(1,1);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		String s=uri(arguments[0].evaluate(context,values));
		return constant(s.substring(split(s)));
	}

	static String uri(Term t) throws KAON2Exception {
		// An Entity gives its URI; any other term is reduced to its plain value and turned into
		// text.
		return t instanceof Entity ? ((Entity)t).getURI() : String.valueOf(ExpressionParser.termValue(t));
	}

	static int split(String uri) {
		// The largest of the three positions plus one is the split, and no separator gives -1 + 1
		// = 0, the whole text; "a/b#c" splits at 4.
		return Math.max(uri.lastIndexOf('#'),Math.max(uri.lastIndexOf('/'),uri.lastIndexOf(':')))+1;
	}
}
