/*
 * Turns one value into a boolean constant.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * A boolean from a boolean, a number (not zero) or a text ("true" or "1").
 */
public class ToBooleanFunction extends MultiArgEvaluator {

	public ToBooleanFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(1,1);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		Object v=value(context,values,0);
		if (v instanceof Number)
			return constant(Boolean.valueOf(((Number)v).doubleValue()!=0));
		String s=String.valueOf(v).trim();
		// Other values are read as trimmed text: "TRUE" and " 1 " give true, "yes" and "0" give
		// false. A Boolean becomes "true" or "false" and so keeps its value.
		return constant(Boolean.valueOf(s.equalsIgnoreCase("true") || s.equals("1")));
	}
}
