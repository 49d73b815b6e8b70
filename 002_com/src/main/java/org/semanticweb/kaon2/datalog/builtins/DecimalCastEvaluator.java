/*
 * Abstract base that evaluates one argument, turns it into a Number, hands it to the subclass cast
 * method and wraps the result in a constant. Numbers pass unchanged, booleans become 1 or 0, and
 * anything else is parsed from its trimmed text as a BigDecimal.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Casts its argument, a number or the text of one, to a decimal type.
 */
public abstract class DecimalCastEvaluator extends MultiArgEvaluator {

	public DecimalCastEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		if (arguments.length!=1)
			throw new KAON2Exception("One argument expected");
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		Object value=ExpressionParser.termValue(arguments[0].evaluate(context,values));
		Number number;
		if (value instanceof Number)
			number=(Number)value;
		else if (value instanceof Boolean)
			number=Integer.valueOf(((Boolean)value).booleanValue() ? 1 : 0);
		else {
			try {
				// Text such as " 2.50 " parses to the BigDecimal 2.50 with its scale kept; text
				// that does not parse becomes a KAON2Exception.
				number=new java.math.BigDecimal(value.toString().trim());
			} catch (NumberFormatException e) {
				throw new KAON2Exception("Not a number: "+value);
			}
		}
		return KAON2Manager.factory().constant(cast(number));
	}

	protected abstract Number cast(Number number) throws KAON2Exception;
}
