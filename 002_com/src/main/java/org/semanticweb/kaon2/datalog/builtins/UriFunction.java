/*
 * Builds an individual from the text of one value, using that text as its URI.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Manager;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The individual named by a URI text.
 */
public class UriFunction extends MultiArgEvaluator {

	public UriFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(1,1);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		// Non-text values are turned into text first with String.valueOf. This method makes no
		// check of the URI's form.
		return KAON2Manager.factory().individual(String.valueOf(value(context,values,0)));
	}
}
