package com.galvaro.api.transform.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Converts date and time constants to XML Schema calendar values.
 */
public final class CalendarUtil {

	private CalendarUtil() {
	}

	/**
	 * Tells whether the term is a constant holding a date or time.
	 */
	public static boolean isCalendar(Term term) {
		// Only constants can qualify; any other term gives false.
		if (!(term instanceof Constant))
			return false;
		Object value = ((Constant) term).getValue();
		return value instanceof XMLGregorianCalendar || value instanceof Calendar || value instanceof Date;
	}

	/**
	 * Returns the date or time of a constant for which {@link #isCalendar(Term)} holds.
	 */
	public static XMLGregorianCalendar createCalendar(Term term) {
		// Precondition: isCalendar(term) holds. Any other term makes a cast here throw
		// ClassCastException.
		Object value = ((Constant) term).getValue();
		if (value instanceof XMLGregorianCalendar)
			return (XMLGregorianCalendar) value;
		// Only the instant is carried over. The new calendar uses the default time zone of the
		// JVM, not the zone of a given Calendar.
		GregorianCalendar calendar = new GregorianCalendar();
		if (value instanceof Date)
			calendar.setTime((Date) value);
		else
			calendar.setTimeInMillis(((Calendar) value).getTimeInMillis());
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
		} catch (DatatypeConfigurationException e) {
			// A configuration failure of the XML datatype factory is turned into an unchecked
			// exception, so callers declare nothing.
			throw new IllegalStateException(e);
		}
	}
}
