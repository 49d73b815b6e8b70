/*
 * Extracts the time of day from one date-time value.
 */
package org.semanticweb.kaon2.datalog.builtins;

import javax.xml.datatype.XMLGregorianCalendar;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The time of day of a date-time value.
 */
public class TimeFunction extends MultiArgEvaluator {

	public TimeFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(1,1);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		XMLGregorianCalendar c=DateFunction.calendar(value(context,values,0));
		// Only hour, minute, second, fractional second and time zone are copied into a new time
		// value, so the date fields are dropped. Fields that are unset in the input stay
		// undefined.
		return constant(DateFunction.factory().newXMLGregorianCalendarTime(c.getHour(),c.getMinute(),c.getSecond(),c.getFractionalSecond(),c.getTimezone()));
	}
}
