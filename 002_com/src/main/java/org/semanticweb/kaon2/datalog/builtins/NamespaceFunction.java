/*
 * Returns the leading part of a URI, up to and including its last #, / or :, using the same
 * helpers as LocalNameFunction.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The part of a URI up to and with its last "#", "/" or ":".
 */
public class NamespaceFunction extends MultiArgEvaluator {

	public NamespaceFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(1,1);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		String s=LocalNameFunction.uri(arguments[0].evaluate(context,values));
		// With no separator the split is 0 and the result is empty; for example "a/b#c" gives
		// "a/b#".
		return constant(s.substring(0,LocalNameFunction.split(s)));
	}
}
