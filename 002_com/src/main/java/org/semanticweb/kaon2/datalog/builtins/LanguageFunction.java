/*
 * Returns the argument at index 1 of a literal term when there is one and it is a Constant;
 * otherwise returns an empty string constant.
 */
package org.semanticweb.kaon2.datalog.builtins;

import com.galvaro.files.rdf.shared.RdfTerms;
import org.semanticweb.kaon2.api.logic.Constant;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The language tag of a literal term, empty if it has none.
 */
public class LanguageFunction extends MultiArgEvaluator {

	public LanguageFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(1,1);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		Term t=arguments[0].evaluate(context,values);
		// A plain constant, a URI, or a literal whose argument at index 1 is not a Constant all
		// fall through to the empty result.
		if (RdfTerms.isLiteral(t) && t.getArity()>1 && t.getArgument(1) instanceof Constant)
			return t.getArgument(1);
		return constant("");
	}
}
