/*
 * Takes no arguments and answers the current date and time. The clock is read afresh on every
 * evaluation, so two evaluations within one query can differ.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.util.GregorianCalendar;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The current date and time.
 */
public class NowFunction extends MultiArgEvaluator {

	public NowFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(0,0);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		// A new GregorianCalendar holds the present moment in the default time zone, and
		// DateFunction.calendar turns it into the returned value.
		return constant(DateFunction.calendar(new GregorianCalendar()));
	}
}
