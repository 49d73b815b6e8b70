/*
 * Percent-encodes the text of one argument, as UTF-8 bytes, for use inside a URI.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * A text with the characters not allowed in a URI part percent-encoded.
 */
public class EncodeForUriEvaluator extends MultiArgEvaluator {

	public EncodeForUriEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(1,1);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		String s=String.valueOf(value(context,values,0));
		try {
			// URLEncoder writes a space as a plus sign, so each plus is turned into %20. A literal
			// plus in the input has already become %2B and is not affected, so "a b+c" becomes
			// a%20b%2Bc.
			return constant(URLEncoder.encode(s,"UTF-8").replace("+","%20"));
		} catch (UnsupportedEncodingException e) {
			throw new KAON2Exception(e);
		}
	}
}
