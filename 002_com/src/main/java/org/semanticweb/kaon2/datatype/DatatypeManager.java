package org.semanticweb.kaon2.datatype;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.reasoner.AxiomListener;
import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.ArgumentOrder;
import org.semanticweb.kaon2.saturation.Atom;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.saturation.owl.SideState;

/**
 * Converts between the lexical forms of the XML Schema datatypes and the Java objects that hold their values, and gives
 * the data ranges met by the reasoner their meaning as clauses and as datalog rules.
 */
public class DatatypeManager {

    /**
     * Built when the class is loaded; a failure in the constructor surfaces as
     * ExceptionInInitializerError.
     */
    public static final DatatypeManager INSTANCE=new DatatypeManager();

    /** The namespace of the XML Schema datatypes. */
    public static final String XSD="http://www.w3.org/2001/XMLSchema#";

    /** The URI of the datatype of all data values. */
    protected static final String RDFS_LITERAL="http://www.w3.org/2000/01/rdf-schema#Literal";

    protected final DatatypeFactory datatypeFactory;

    protected DatatypeManager() {
        try {
            // Fails only when no XML datatype factory can be configured; that is turned into an
            // unchecked exception.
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
        Class<?> valueClass=getValueClass(datatypeURI);
        // Surrounding whitespace is ignored when parsing, but the error message and an unparsed
        // result keep the text as given.
        String text=lexicalForm.trim();
        // Only the integer parsers get the sign stripped; BigDecimal and Double accept a leading
        // plus sign themselves.
        String number=text.startsWith("+") ? text.substring(1) : text;
        // NumberFormatException is an IllegalArgumentException, so number errors land in the same
        // catch.
        try {
            if (valueClass==Boolean.class) {
                // Case-sensitive: "TRUE" is rejected.
                if (text.equals("true") || text.equals("1"))
                    return Boolean.TRUE;
                if (text.equals("false") || text.equals("0"))
                    return Boolean.FALSE;
                throw new IllegalArgumentException(text);
            }
            if (valueClass==Integer.class)
                return Integer.valueOf(number);
            if (valueClass==Long.class)
                return Long.valueOf(number);
            if (valueClass==BigInteger.class)
                return new BigInteger(number);
            if (valueClass==BigDecimal.class)
                return new BigDecimal(text);
            if (valueClass==Double.class)
                return Double.valueOf(text.equals("INF") ? "Infinity" : text.equals("-INF") ? "-Infinity" : text);
            if (valueClass==Float.class)
                return Float.valueOf(text.equals("INF") ? "Infinity" : text.equals("-INF") ? "-Infinity" : text);
            if (valueClass==XMLGregorianCalendar.class)
                return datatypeFactory.newXMLGregorianCalendar(text);
            if (valueClass==Duration.class)
                return datatypeFactory.newDuration(text);
        } catch (IllegalArgumentException e) {
            throw new KAON2Exception("'"+lexicalForm+"' is not a value of the datatype "+datatypeURI+".",e);
        }
        // Reached for String and Object value classes, so such values keep their untrimmed lexical
        // form.
        return lexicalForm;
    }

    /**
     * Returns the class of the values of a datatype: a datatype that is not one of XML Schema keeps the lexical forms
     * of its values, and rdfs:Literal holds all values.
     */
    protected Class<?> getValueClass(String datatypeURI) {
        // Tested before the namespace check, since rdfs:Literal lies outside the XML Schema
        // namespace.
        if (RDFS_LITERAL.equals(datatypeURI))
            return Object.class;
        if (datatypeURI==null || !datatypeURI.startsWith(XSD))
            return String.class;
        String type=datatypeURI.substring(XSD.length());
        if (type.equals("boolean"))
            return Boolean.class;
        // These types all fit in an int, unsignedShort going up to 65535.
        if (type.equals("int") || type.equals("short") || type.equals("byte") || type.equals("unsignedShort") || type.equals("unsignedByte"))
            return Integer.class;
        // unsignedInt goes up to 4294967295, past the int range, so it takes a Long.
        if (type.equals("long") || type.equals("unsignedInt"))
            return Long.class;
        // The suffix covers the signed integer types such as nonNegativeInteger; unsignedLong goes
        // past the long range.
        if (type.equals("integer") || type.endsWith("Integer") || type.equals("unsignedLong"))
            return BigInteger.class;
        if (type.equals("decimal"))
            return BigDecimal.class;
        if (type.equals("double"))
            return Double.class;
        if (type.equals("float"))
            return Float.class;
        // The prefix takes in gYear, gMonth, gDay, gYearMonth and gMonthDay.
        if (type.equals("dateTime") || type.equals("date") || type.equals("time") || type.startsWith("g"))
            return XMLGregorianCalendar.class;
        if (type.equals("duration"))
            return Duration.class;
        return String.class;
    }

    /**
     * Returns the URI of the datatype of a value, or <code>null</code> if the value is of no known datatype.
     */
    public String getDatatypeURI(Object value) {
        // Coarser than getValueClass: a Short or Byte maps to xsd:int, so an xsd:short value comes
        // back as xsd:int.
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
        // Plain notation without exponent: 1E+3 prints as "1000".
        if (value instanceof BigDecimal)
            return ((BigDecimal)value).toPlainString();
        // A null value throws NullPointerException.
        return value.toString();
    }

    /**
     * Returns the arity of a datatype: 1 for every datatype, whose values are single constants.
     */
    public int getDatatypeArity(String datatypeURI) {
        return 1;
    }

    /**
     * Generates the clauses that give data ranges their meaning: two data ranges without a common value (such as a
     * negated data range and its range) are disjoint, a restricted data range lies in its range, and each value of an
     * enumeration belongs to exactly the data ranges that contain it. The clauses are Horn, so they add no
     * disjunction to the rules made of them; the values met in the rules are checked by
     * {@link #generateDatatypeCheckingRules}.
     *
     * @param dataRanges the data ranges met while the axioms were turned into clauses
     * @param context the context of the clauses
     * @param sideState builds the clauses
     * @param listener receives each clause
     */
    public void generateClauses(Set<DataRange> dataRanges,Context context,SideState sideState,AxiomListener listener) {
        // Nested ranges are included so that negated and restricted inner ranges get clauses too.
        List<DataRange> ranges=new ArrayList<DataRange>(getNestedRanges(dataRanges));
        // Duplicate values are dropped; insertion order keeps the clause order repeatable.
        Set<Constant> values=new LinkedHashSet<Constant>();
        for (DataRange range : ranges)
            if (range instanceof DataOneOf)
                values.addAll(((DataOneOf)range).getLiteralValues());
        Position x=context.getVariable(0);
        listener.begin(context);
        for (int i=0;i<ranges.size();i++) {
            DataRange range=ranges.get(i);
            for (Constant value : values) {
                Boolean contained=contains(range,value.getValue());
                // An undecidable pair (null) yields no clause.
                if (contained!=null)
                    addClause(sideState,listener,makeLiteral(context,contained.booleanValue(),range,context.makeTerm(false,context.addSymbol(Atom.SORT_CONCRETE_DOMAIN,1,value,0))));
            }
            // Each unordered pair is visited once, and since isDisjoint is not symmetric both
            // directions are tried.
            for (int j=i+1;j<ranges.size();j++)
                if (isDisjoint(range,ranges.get(j)) || isDisjoint(ranges.get(j),range))
                    addClause(sideState,listener,makeLiteral(context,false,range,x),makeLiteral(context,false,ranges.get(j),x));
            if (range instanceof DatatypeRestriction)
                addClause(sideState,listener,makeLiteral(context,false,range,x),makeLiteral(context,true,((DatatypeRestriction)range).getDataRange(),x));
        }
        listener.end();
    }

    /**
     * Checks the data values of the rules against the data ranges: a value in a data range becomes a fact of it, and
     * a value outside a data range makes a constraint that no rule may derive it in the data range.
     *
     * @param dataRanges the data ranges met while the axioms were turned into clauses
     * @param rules (In / Out) the rules whose data values are checked; the checking rules are added to them
     */
    public void generateDatatypeCheckingRules(Set<DataRange> dataRanges,Collection<Rule> rules) {
        // All values are collected before any rule is added, so rules is not changed while it is
        // iterated.
        Set<Constant> values=new LinkedHashSet<Constant>();
        for (Rule rule : rules) {
            for (int i=0;i<rule.getHeadLength();i++)
                collectValues(rule.getHeadFormula(i),values);
            for (int i=0;i<rule.getBodyLength();i++)
                collectValues(rule.getBodyFormula(i),values);
        }
        for (DataRange range : getNestedRanges(dataRanges))
            for (Constant value : values) {
                Boolean contained=contains(range,value.getValue());
                Literal literal=KAON2Manager.factory().literal(true,range,new Term[] { value });
                // A null result adds neither a fact nor a constraint.
                if (Boolean.TRUE.equals(contained))
                    rules.add(KAON2Manager.factory().rule(literal));
                else if (Boolean.FALSE.equals(contained))
                    rules.add(KAON2Manager.factory().rule(new Formula[0],true,new Formula[] { literal }));
            }
    }

    /**
     * Returns the data ranges together with the ranges they are built from.
     */
    protected Set<DataRange> getNestedRanges(Set<DataRange> dataRanges) {
        Set<DataRange> result=new LinkedHashSet<DataRange>();
        // Used as a stack; the check on adding to result visits a shared inner range only once.
        List<DataRange> toVisit=new ArrayList<DataRange>(dataRanges);
        while (!toVisit.isEmpty()) {
            DataRange range=toVisit.remove(toVisit.size()-1);
            if (result.add(range)) {
                if (range instanceof DataNot)
                    toVisit.add(((DataNot)range).getDataRange());
                else if (range instanceof DatatypeRestriction)
                    toVisit.add(((DatatypeRestriction)range).getDataRange());
            }
        }
        return result;
    }

    protected Argument makeLiteral(Context context,boolean positive,DataRange range,Position term) {
        return context.makeUnaryLiteral(positive,context.makeTerm(false,context.addSymbol(Atom.SORT_PREDICATE,0,range,1),term));
    }

    protected void addClause(SideState sideState,AxiomListener listener,Argument... literals) {
        List<Argument> clause=new ArrayList<Argument>(Arrays.asList(literals));
        ArgumentOrder.normalize(clause);
        listener.addFact(sideState.newFourthListRule(Clause.EMPTY_LIST,clause,false));
    }

    /**
     * Adds the data values among the arguments of a literal; other constants (individuals, bindings) have no datatype.
     */
    protected void collectValues(Formula formula,Set<Constant> values) {
        if (formula instanceof Literal) {
            Literal literal=(Literal)formula;
            for (int i=0;i<literal.getArity();i++) {
                Term argument=literal.getArgument(i);
                // Only constants whose Java value has a known datatype count as data values.
                if (argument instanceof Constant && getDatatypeURI(((Constant)argument).getValue())!=null)
                    values.add((Constant)argument);
            }
        }
    }

    /**
     * Tells whether the first data range has no value in common with the second one.
     */
    protected boolean isDisjoint(DataRange first,DataRange second) {
        if (first instanceof DataOneOf) {
            // A value whose membership is unknown counts as shared, so only definite exclusion
            // makes the ranges disjoint.
            for (Constant value : ((DataOneOf)first).getLiteralValues())
                if (!Boolean.FALSE.equals(contains(second,value.getValue())))
                    return false;
            // An empty enumeration is disjoint from every range.
            return true;
        }
        if (first instanceof DataNot)
            return ((DataNot)first).getDataRange().equals(second);
        if (first instanceof DatatypeRestriction) {
            DataRange range=((DatatypeRestriction)first).getDataRange();
            return isDisjoint(range,second) || isDisjoint(second,range);
        }
        if (first instanceof Datatype && second instanceof Datatype) {
            Class<?> firstClass=getValueClass(((Datatype)first).getURI());
            Class<?> secondClass=getValueClass(((Datatype)second).getURI());
            // All numeric types overlap, so xsd:int and xsd:decimal are not disjoint although
            // Integer and BigDecimal are unrelated classes; Object overlaps everything.
            return !(isDecimalClass(firstClass) && isDecimalClass(secondClass)) && !firstClass.isAssignableFrom(secondClass) && !secondClass.isAssignableFrom(firstClass);
        }
        return false;
    }

    private static boolean isDecimalClass(Class<?> valueClass) {
        return valueClass==Integer.class || valueClass==Long.class || valueClass==BigInteger.class || valueClass==BigDecimal.class;
    }

    /**
     * Tells whether a data range contains a value.
     *
     * @return <code>null</code> if that cannot be told (a facet that does not apply to the value)
     */
    protected Boolean contains(DataRange range,Object value) {
        if (range instanceof Datatype) {
            String datatypeURI=((Datatype)range).getURI();
            // Membership is by Java class, so Integer 5 is not in xsd:long; calendars must also
            // match the exact schema type, so a gYear value is not in xsd:date.
            return getValueClass(datatypeURI).isInstance(value) && (!(value instanceof XMLGregorianCalendar) || RDFS_LITERAL.equals(datatypeURI) || datatypeURI.equals(getDatatypeURI(value)));
        }
        if (range instanceof DataOneOf) {
            for (Constant constant : ((DataOneOf)range).getLiteralValues())
                if (constant.getValue().equals(value))
                    return Boolean.TRUE;
            return Boolean.FALSE;
        }
        if (range instanceof DataNot) {
            Boolean contained=contains(((DataNot)range).getDataRange(),value);
            // Negating an unknown result keeps it unknown.
            return contained==null ? null : Boolean.valueOf(!contained.booleanValue());
        }
        if (range instanceof DatatypeRestriction) {
            DatatypeRestriction restriction=(DatatypeRestriction)range;
            Boolean contained=contains(restriction.getDataRange(),value);
            // The facet is checked only when the base range surely holds the value; false or null
            // passes through.
            return Boolean.TRUE.equals(contained) ? satisfiesFacet(restriction,value) : contained;
        }
        return null;
    }

    /**
     * Tells whether a value satisfies the facet of a restriction, or <code>null</code> if the facet does not apply to it.
     */
    protected Boolean satisfiesFacet(DatatypeRestriction restriction,Object value) {
        Object bound=restriction.getRestrictionValue();
        // The facet value can come as a constant or as a bare value.
        if (bound instanceof Constant)
            bound=((Constant)bound).getValue();
        // Length, pattern and digit facets look at the lexical form: BigDecimal 1.50 gives "1.50",
        // length 4.
        String text=toString(value);
        try {
            int comparison;
            switch (restriction.getFacet()) {
            case LENGTH:
                return text.length()==Integer.parseInt(toString(bound));
            case MIN_LENGTH:
                return text.length()>=Integer.parseInt(toString(bound));
            case MAX_LENGTH:
                return text.length()<=Integer.parseInt(toString(bound));
            case PATTERN:
                // String.matches requires the whole text to match, not just a part of it.
                return text.matches(toString(bound));
            case TOTAL_DIGITS:
                // Precision counts all digits: 123.45 has 5.
                return new BigDecimal(text).precision()<=Integer.parseInt(toString(bound));
            case FRACTION_DIGITS:
                // Trailing zeros do not count: "1.50" has scale 1.
                return new BigDecimal(text).stripTrailingZeros().scale()<=Integer.parseInt(toString(bound));
            default:
                if (value instanceof Number && bound instanceof Number)
                    comparison=new BigDecimal(text).compareTo(new BigDecimal(toString(bound)));
                else if (value instanceof XMLGregorianCalendar && bound instanceof XMLGregorianCalendar)
                    comparison=((XMLGregorianCalendar)value).compare((XMLGregorianCalendar)bound);
                else if (value instanceof Duration && bound instanceof Duration)
                    comparison=((Duration)value).compare((Duration)bound);
                else if (value instanceof String && bound instanceof String)
                    comparison=Integer.signum(((String)value).compareTo((String)bound));
                else
                    return null;
                // Calendars and durations are only partly ordered, so P1M against P30D cannot be
                // compared.
                if (comparison==DatatypeConstants.INDETERMINATE)
                    return null;
            }
            // Reached only by the order facets; the length, pattern and digit facets have already
            // returned.
            switch (restriction.getFacet()) {
            case MIN_INCLUSIVE:
                return comparison>=0;
            case MIN_EXCLUSIVE:
                return comparison>0;
            case MAX_INCLUSIVE:
                return comparison<=0;
            default:
                // Every remaining facet is taken as max-exclusive.
                return comparison<0;
            }
        } catch (IllegalArgumentException e) {
            // Covers a bad number and a bad regular expression alike; the facet is then unknown.
            return null;
        }
    }
}
