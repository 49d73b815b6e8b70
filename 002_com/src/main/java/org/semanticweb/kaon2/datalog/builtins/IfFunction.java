/*
 * Chooses between its second and third argument by the value of the first, and evaluates only the
 * chosen branch.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The second argument if the first is true, else the third.
 */
public class IfFunction extends MultiArgEvaluator {

	public IfFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(3,3);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		// Only a value equal to Boolean.TRUE picks the second argument; false, the text true, a
		// number or null all pick the third.
		return arguments[Boolean.TRUE.equals(value(context,values,0)) ? 1 : 2].evaluate(context,values);
	}
}
