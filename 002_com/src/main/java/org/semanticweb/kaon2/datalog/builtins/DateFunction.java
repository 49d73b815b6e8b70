/*
 * Reduces a date or date-time value to its date part. The static calendar helper turns an XML
 * calendar, a GregorianCalendar, a java.util.Date or text into an XMLGregorianCalendar, and the
 * static factory helper supplies the DatatypeFactory; the day and month functions reuse both
 * helpers.
 */
package org.semanticweb.kaon2.datalog.builtins;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The date (year, month, day) of a date or date-time value.
 */
public class DateFunction extends MultiArgEvaluator {

	public DateFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(1,1);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		XMLGregorianCalendar c=calendar(value(context,values,0));
		// Only year, month, day and time zone are copied, so hours, minutes and seconds are
		// dropped while the zone offset is kept.
		return constant(factory().newXMLGregorianCalendarDate(c.getYear(),c.getMonth(),c.getDay(),c.getTimezone()));
	}

	static DatatypeFactory factory() throws KAON2Exception {
		try {
			// A new factory is created on each call, and a configuration failure is wrapped in a
			// KAON2Exception.
			return DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			throw new KAON2Exception(e);
		}
	}

	/** @return the value, a calendar, a date or the text of one, as a calendar */
	static XMLGregorianCalendar calendar(Object value) throws KAON2Exception {
		if (value instanceof XMLGregorianCalendar)
			return (XMLGregorianCalendar)value;
		if (value instanceof GregorianCalendar)
			return factory().newXMLGregorianCalendar((GregorianCalendar)value);
		if (value instanceof Date) {
			// The Date is placed in a calendar of the default time zone before conversion.
			GregorianCalendar c=new GregorianCalendar();
			c.setTime((Date)value);
			return factory().newXMLGregorianCalendar(c);
		}
		try {
			// Any other value, null included, is parsed as lexical text after trimming; text that
			// does not parse becomes a KAON2Exception.
			return factory().newXMLGregorianCalendar(String.valueOf(value).trim());
		} catch (IllegalArgumentException e) {
			throw new KAON2Exception("Not a date: "+value);
		}
	}
}
