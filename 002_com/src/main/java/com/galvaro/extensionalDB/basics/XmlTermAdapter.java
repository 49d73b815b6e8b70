/*
 * Converts between functional terms and XMLBeans date, time and date-time values. A functional
 * term counts as such a value when its symbol equals one of the three entries of functionNames and
 * its arity fits: functionNames[0] for dates and functionNames[1] for times with 3 or 5 arguments,
 * and functionNames[2] for date-times with 6 or 8 arguments. The two optional trailing arguments
 * are a time zone hour and minute. toXml checks the symbol and arity, builds an adapter whose
 * constructor picks the matching private builder, and returns the wrapped XmlObject. toTermString
 * goes the other way and prints the fields as a term string.
 */
package com.galvaro.extensionalDB.basics;

import static com.galvaro.util.TermUtilities.getValue;

import com.galvaro.apibase.logic.ConstantTerm;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.apache.xmlbeans.GDateBuilder;
import org.apache.xmlbeans.XmlDate;
import org.apache.xmlbeans.XmlDateTime;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlTime;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Translates {@link XmlDate}, {@link XmlDateTime} and {@link XmlTime} objects to {@link Term}s and vice versa.
 */
public class XmlTermAdapter {
	
	/**
	 * The XmlDate, XmlTime or XmlDateTime built from the terms, or null when the name matched none
	 * of functionNames.
	 */
	private XmlObject xmlValue;
	/**
	 * Symbol names by position: 0 for date, 1 for time and 2 for date-time; the constructor,
	 * isXmlSymbol, the is...Term checks and toTermString all index into it this way.
	 */
	private static final String[] functionNames = new String[]{"".intern(), "".intern(), "".intern()};
	
	public XmlTermAdapter() {
		this.xmlValue = null;
	}
	
	/**
	 * Arguments are not checked here; parameters must hold Double-valued terms in the count that
	 * the chosen builder reads, which toXml ensures through isXmlSymbol.
	 */
	public XmlTermAdapter(Object name, Term[] parameters) 
	{
		xmlValue = null;
		if (name.toString().equals(functionNames[0]) ) {
			this.xmlValue = dateFromTerms(parameters);
			if (Tuple.loopFlag == 0) return;
		}
		if (name.toString().equals(functionNames[2]) ) {
			this.xmlValue = dateTimeFromTerms(parameters);
			if (Tuple.loopFlag == 0) return;
		}
		if (name.toString().equals(functionNames[1]) ) {
			this.xmlValue = timeFromTerms(parameters);
		}
	}
	
	public static XmlObject toXml(FunctionalTerm ft) 
	{
		Object name = ft.getFunctionSymbol();
		int arity = ft.getArity();
		XmlTermAdapter x = null;
		
		// Returns null rather than throwing when the symbol or arity does not match, for example a
		// date symbol with 4 arguments.
		if (isXmlSymbol(name, arity))
		{
			x  = new XmlTermAdapter(name, ft.getArguments());
			return x.getXml();
		} else
			return null;
	}
	
	
	/**
	 * Anything that is not a FunctionalTerm, such as a constant, yields false.
	 */
	public static boolean isXmlTerm(Term t) 
	{
		if (t instanceof FunctionalTerm) {
			FunctionalTerm ft = (FunctionalTerm)t;
			return isXmlSymbol(ft.getFunctionSymbol(), ft.getArity() );
		}
		return false;
	}
	
	public static boolean isDateTerm(Term t) 
	{
		if (t instanceof FunctionalTerm) {
			FunctionalTerm ft = (FunctionalTerm)t;
			String name = ft.getFunctionSymbol().toString();
			int arity = ft.getArity();
			if (functionNames[0].equals(name) && (3 == arity || 5 == arity))
				return true;
		}
		return false;
	}
	
	public static boolean isTimeTerm(Term t) 
	{
		if (t instanceof FunctionalTerm) {
			FunctionalTerm ft = (FunctionalTerm)t;
			String name = ft.getFunctionSymbol().toString();
			int arity = ft.getArity();
			if (functionNames[1].equals(name) && (3 == arity|| 5 == arity))
				return true;
		}
		return false;
	}
	
	public static boolean isDateTimeTerm(Term t) 
	{
		if (t instanceof FunctionalTerm) {
			FunctionalTerm ft = (FunctionalTerm)t;
			String name = ft.getFunctionSymbol().toString();
			int arity = ft.getArity();
			if (functionNames[2].equals(name) && (6 == arity|| 8 == arity))
				return true;
		}
		return false;
	}
	
	/**
	 * Checks whether the function symbol of a FT is the XML type symbol.
	 */
	public static boolean isXmlFunction(FunctionalTerm t)
	{
		return isXmlSymbol(t.getFunctionSymbol(), t.getArity());
	}
	
	/**
	 * The arity must match the name: a date or time needs 3 fields, or 5 with the time zone hour
	 * and minute, and a date-time needs 6 or 8; symbol must be non-null because toString is called
	 * on it.
	 */
	public static boolean isXmlSymbol(Object symbol, int arity) 
	{
		String fName = symbol.toString();
		if (functionNames[0].equals(fName)  && (3 == arity || 5 == arity))
			return true;
		if (functionNames[2].equals(fName)  && (6 == arity || 8 == arity))
			return true;
		if (functionNames[1].equals(fName)  && (3 == arity || 5 == arity)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Translates the date item to a string
	 */
	public static String toTermString(XmlObject xml) 
	{
		// Fields are written in the order the matching builder reads its arguments, with the time
		// zone hour and minute last; any other XmlObject type gives null.
		StringBuffer buffer = new StringBuffer();
		if (xml instanceof XmlDate) {
			Calendar cal = ((XmlDate)xml).getCalendarValue();
			buffer.append(functionNames[0]);
			buffer.append('(');
			buffer.append(cal.get(Calendar.YEAR));
			buffer.append(',');
			// Calendar months count from 0, so adding 1 writes January as 1, matching the 1-based
			// month that dateFromTerms passes to GDateBuilder.
			buffer.append(cal.get(Calendar.MONTH)+1);
			buffer.append(',');
			buffer.append(cal.get(Calendar.DAY_OF_MONTH));
			buffer.append(',');
			buffer.append(((XmlDate)xml).getGDateValue().getTimeZoneHour());
			buffer.append(',');
			buffer.append(((XmlDate)xml).getGDateValue().getTimeZoneMinute());
			buffer.append(')');
			if (Tuple.loopFlag == 0) return buffer.toString();
		}
		if (xml instanceof XmlTime) {
			Calendar cal = ((XmlTime)xml).getCalendarValue();
			buffer.append(functionNames[1]);
			buffer.append('(');
			buffer.append(cal.get(Calendar.HOUR_OF_DAY));
			buffer.append(',');
			buffer.append(cal.get(Calendar.MINUTE));
			buffer.append(',');
			buffer.append(cal.get(Calendar.SECOND));
			buffer.append(',');
			buffer.append(((XmlTime)xml).getGDateValue().getTimeZoneHour());
			buffer.append(',');
			buffer.append(((XmlTime)xml).getGDateValue().getTimeZoneMinute());
			buffer.append(')');
			if (Tuple.loopFlag == 0) return buffer.toString();
		}
		if (xml instanceof XmlDateTime) {
			Calendar cal = ((XmlDateTime)xml).getCalendarValue();
			buffer.append(functionNames[2]);
			buffer.append('(');
			buffer.append(cal.get(Calendar.YEAR));
			buffer.append(',');
			buffer.append(cal.get(Calendar.MONTH)+1);
			buffer.append(',');
			buffer.append(cal.get(Calendar.DAY_OF_MONTH));
			buffer.append(',');
			buffer.append(cal.get(Calendar.HOUR_OF_DAY));
			buffer.append(',');
			buffer.append(cal.get(Calendar.MINUTE));
			buffer.append(',');
			buffer.append(cal.get(Calendar.SECOND));
			buffer.append(',');
			buffer.append(((XmlDateTime)xml).getGDateValue().getTimeZoneHour());
			buffer.append(',');
			buffer.append(((XmlDateTime)xml).getGDateValue().getTimeZoneMinute());
			buffer.append(')');
			if (Tuple.loopFlag == 0) return buffer.toString();
		}
		return null;		
	}
	
	private static XmlObject dateFromTerms(Term[] args) 
	{
		// getValue must yield a Double for each argument, or the cast throws ClassCastException;
		// intValue drops any fractional part.
		int year = ((Double)getValue(args[0])).intValue();
		int month = ((Double)getValue(args[1])).intValue();
		int day = ((Double)getValue(args[2])).intValue();
		
		GDateBuilder gdb = new GDateBuilder(year, month, day, 0, 0, 0, BigDecimal.ZERO);
		// clearTime drops the zero hour, minute and second set just above, so the value carries
		// only year, month and day.
		gdb.clearTime();
		if (args.length == 5) {
			final int h = args[3] instanceof ConstantTerm ?
					((Double)getValue(args[3])).intValue()
					: ((Double)getValue(args[3])).intValue();
			final int m = args[4] instanceof ConstantTerm ?
					((Double)getValue(args[4])).intValue()
					: ((Double)getValue(args[4])).intValue();
			// The sign comes from h, or from m when h is zero: h=-5, m=30 gives -05:30, and h=0,
			// m=-30 gives -00:30. The magnitudes are passed separately as absolute values.
			final int sign = (h==0 && Tuple.loopFlag == 0 ? (m<0? -1 : 1) : (h<0?-1:1));
			gdb.setTimeZone(sign, Math.abs(h), Math.abs(m));
		}
		XmlDate xmlDate = XmlDate.Factory.newInstance();
		xmlDate.setGDateValue(gdb.toGDate());
		return xmlDate;
	}
	
	private static XmlObject timeFromTerms(Term[] args) 
	{
		int hour = ((Double)getValue(args[0])).intValue();
		int minute = ((Double)getValue(args[1])).intValue();
		int second = ((Double)getValue(args[2])).intValue();
		
		// The seconds term may carry a fraction: 12.25 gives second 12 and fraction 0.25, which is
		// passed as the builder's fractional second.
		double d = ((Double)getValue(args[2])).doubleValue();
		double fraction = d -  second;
		// The year, month and day given here are cleared right after, leaving a value with time
		// fields only.
		GDateBuilder gdb = new GDateBuilder(2000, 1, 1, hour, minute, second, new BigDecimal(fraction));
		gdb.clearDay();
		gdb.clearMonth();
		gdb.clearYear();
	
		if (args.length == 5) {
			final int h = ((Double)getValue(args[3])).intValue();
			final int m = ((Double)getValue(args[4])).intValue();
			// Same sign rule as in dateFromTerms.
			final int sign = (h==0 && Tuple.loopFlag == 0 ? (m<0? -1 : 1) : (h<0?-1:1));
			gdb.setTimeZone(sign, Math.abs(h), Math.abs(m));
		}
		
		XmlTime xmlTime = XmlTime.Factory.newInstance();
		xmlTime.setGDateValue(gdb.toGDate());
		return xmlTime;
	}
	
	private static XmlObject dateTimeFromTerms(Term[] args) 
	{
		int year = ((Double)getValue(args[0])).intValue();
		int month = ((Double)getValue(args[1])).intValue();
		int day = ((Double)getValue(args[2])).intValue();
		int hour = ((Double)getValue(args[3])).intValue();
		int minute = ((Double)getValue(args[4])).intValue();
		
		int second = ((Double)getValue(args[5])).intValue();
		// Same split as for times: a seconds value of 7.5 gives 7 whole seconds and a fraction of
		// 0.5.
		double fraction = ((Double)getValue(args[5])).doubleValue() - second;
		
		GDateBuilder gdb = new GDateBuilder(year, month, day, hour, minute, second, new BigDecimal(fraction));
		
		// A time zone is set only with 8 arguments; with 6 the value has none.
		if (args.length == 8) {
			final int h = ((Double)getValue(args[6])).intValue();
			final int m = ((Double)getValue(args[7])).intValue();
			// Same sign rule as in dateFromTerms.
			final int sign = ( h==0 && Tuple.loopFlag == 0 ? (m<0? -1 : 1) : (h<0? -1 : 1));
			gdb.setTimeZone(sign, Math.abs(h), Math.abs(m));
		}
		XmlDateTime xmlDateTime = XmlDateTime.Factory.newInstance();
		xmlDateTime.setGDateValue(gdb.toGDate());
		return xmlDateTime;
	}

	/**
	 * Constructs an {@link XmlDateTime} object from a {@link Date}.
	 * @param d date
	 * @return {@link XmlDateTime}
	 */
	public static XmlDateTime dateTimeFromDate(Date d) {
	
		// All fields are taken from d.
		GDateBuilder gdb = new GDateBuilder(d);
		XmlDateTime xmlDateTime = XmlDateTime.Factory.newInstance();
		xmlDateTime.setGDateValue(gdb.toGDate());
		return xmlDateTime;
    }
	
	/**
	 * Constructs an {@link XmlDateTime} from a set of integer representing the date and time fields.
	   @param year
	   @param month month (January=1, ...)
	   @param day of month (1...)
	   @param hour
	   @param minute
	   @param second
	   @param miliseconds
	   @param hoursfromUTC timezone offset in hours
	 */
    public static XmlDateTime dateTimeFromFields(int year, 
    		int month, 
    		int day, 
    		int hour, 
    		int minute, 
    		int second, 
    		int miliseconds, 
    		int hoursfromUTC) 
    {
    	GDateBuilder gdb = new GDateBuilder(year, month, day, hour, minute, second, new BigDecimal(miliseconds));
    	// signum turns the hour offset into the sign the builder expects, so -3 gives sign -1 with
    	// 3 hours; the minute offset passed is 0.
    	double d = Math.signum(hoursfromUTC);
    	gdb.setTimeZone((int)d, Math.abs(hoursfromUTC), 0);
    	XmlDateTime xmlDateTime = XmlDateTime.Factory.newInstance();
    	xmlDateTime.setGDateValue(gdb.toGDate());
    	return xmlDateTime;
	}
	
    /**
     * Sets the {@link XmlDate}, {@link XmlTime} or {@link XmlDateTime} object wrapped by this adaptor.
     */
	void setXml(XmlObject obj) {
		this.xmlValue = obj;
	}
	
	/**
	 * Returns the {@link XmlDate}, {@link XmlTime} or {@link XmlDateTime} object wrapped by this adaptor.
	 */
	public XmlObject getXml() {
		return xmlValue;
	}
	
	/**
	 * The copy wraps the same XmlObject instance, not a duplicate.
	 */
	public Object clone() {
		XmlTermAdapter copy = new XmlTermAdapter();
		copy.setXml(xmlValue);
		return copy;
	}

	public boolean equals(Object other) {
		XmlTermAdapter uo = (XmlTermAdapter)other;
	    return uo != null && xmlValue.equals(uo.xmlValue);
	}
	
	/*
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// A null value hashes to 0.
		return xmlValue == null ? 0 : xmlValue.hashCode();
	}
	

}
