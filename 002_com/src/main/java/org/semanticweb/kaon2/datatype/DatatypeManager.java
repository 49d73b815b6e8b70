package org.semanticweb.kaon2.datatype;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Converts between the lexical forms of the XML Schema datatypes and the Java objects that hold their values.
 */
public class DatatypeManager {

    public static final DatatypeManager INSTANCE=new DatatypeManager();

    /** The namespace of the XML Schema datatypes. */
    public static final String XSD="http://www.w3.org/2001/XMLSchema#";

    protected final DatatypeFactory datatypeFactory;

    protected DatatypeManager() {
        try {
            datatypeFactory=DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the value of a literal. A literal without a known datatype keeps its lexical form.
     *
     * @param lexicalForm the text of the literal
     * @param datatypeURI the URI of its datatype
     * @return the value
     * @throws KAON2Exception if the text is not a value of the datatype
     */
    public Object parseObject(String lexicalForm,String datatypeURI) throws KAON2Exception {
        if (datatypeURI==null || !datatypeURI.startsWith(XSD))
            return lexicalForm;
        String type=datatypeURI.substring(XSD.length());
        String text=lexicalForm.trim();
        try {
            if (type.equals("boolean")) {
                if (text.equals("true") || text.equals("1"))
                    return Boolean.TRUE;
                if (text.equals("false") || text.equals("0"))
                    return Boolean.FALSE;
                throw new IllegalArgumentException(text);
            }
            if (type.equals("int") || type.equals("short") || type.equals("byte") || type.equals("unsignedShort") || type.equals("unsignedByte"))
                return Integer.valueOf(text.startsWith("+") ? text.substring(1) : text);
            if (type.equals("long") || type.equals("unsignedInt"))
                return Long.valueOf(text.startsWith("+") ? text.substring(1) : text);
            if (type.equals("integer") || type.endsWith("Integer") || type.equals("unsignedLong"))
                return new BigInteger(text.startsWith("+") ? text.substring(1) : text);
            if (type.equals("decimal"))
                return new BigDecimal(text);
            if (type.equals("double"))
                return Double.valueOf(text.equals("INF") ? "Infinity" : text.equals("-INF") ? "-Infinity" : text);
            if (type.equals("float"))
                return Float.valueOf(text.equals("INF") ? "Infinity" : text.equals("-INF") ? "-Infinity" : text);
            if (type.equals("dateTime") || type.equals("date") || type.equals("time") || type.startsWith("g"))
                return datatypeFactory.newXMLGregorianCalendar(text);
            if (type.equals("duration"))
                return datatypeFactory.newDuration(text);
        } catch (IllegalArgumentException e) {
            throw new KAON2Exception("'"+lexicalForm+"' is not a value of the datatype "+datatypeURI+".",e);
        }
        return lexicalForm;
    }

    /**
     * Returns the URI of the datatype of a value, or <code>null</code> if the value is of no known datatype.
     */
    public String getDatatypeURI(Object value) {
        if (value instanceof String)
            return XSD+"string";
        if (value instanceof Boolean)
            return XSD+"boolean";
        if (value instanceof Integer || value instanceof Short || value instanceof Byte)
            return XSD+"int";
        if (value instanceof Long)
            return XSD+"long";
        if (value instanceof BigInteger)
            return XSD+"integer";
        if (value instanceof BigDecimal)
            return XSD+"decimal";
        if (value instanceof Double)
            return XSD+"double";
        if (value instanceof Float)
            return XSD+"float";
        if (value instanceof XMLGregorianCalendar)
            return XSD+((XMLGregorianCalendar)value).getXMLSchemaType().getLocalPart();
        if (value instanceof Duration)
            return XSD+"duration";
        return null;
    }

    /**
     * Returns the lexical form of a value.
     */
    public String toString(Object value) {
        if (value instanceof XMLGregorianCalendar)
            return ((XMLGregorianCalendar)value).toXMLFormat();
        if (value instanceof BigDecimal)
            return ((BigDecimal)value).toPlainString();
        return value.toString();
    }

    /**
     * Returns the arity of a datatype: 1 for every datatype, whose values are single constants.
     */
    public int getDatatypeArity(String datatypeURI) {
        return 1;
    }
}
