/*
 * Holds settings and lookups shared by RDF import and export: two fixed feature switches, the set
 * of XML Schema numeric datatypes that decides which typed literals TermConverter turns into
 * numbers, and string-based checks that split those types into integer and fractional kinds. It
 * also provides a factory for the empty constant and the cardinality bounds. The class is abstract
 * and has only static members, so it is used without instances.
 */
package com.galvaro.files.rdf.shared;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.openrdf.model.URI;
import org.openrdf.model.vocabulary.XMLSchema;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Constants to be shared between the RDF import and export code.
 */
@ExcludePublicMembers
public abstract class RDFConstants {

    /**
     * Whether the extended attribute predicate scheme is used.
     */
    public static final boolean USE_EXTENDED_ATT_PREDICATE = true;

    /**
     * Builds a new KAON2 constant on each call rather than sharing one instance; TermConverter
     * puts it in the language slot of plain literals that have no tag.
     */
    public static Term getEmpty() {
        return KAON2Manager.factory().constant("");
    }

    /**
     * Whether the logical translation of RDF supports RDF Schema inferences.
     */
    public static final boolean USE_RDFS_INFERENCE = false;

    /**
     * A set of built-in XML data types for numbers; literals of these types
     * are imported as numeric constants.
     */
    public static final Set<URI> XML_NUMERIC_DATATYPES = new HashSet<URI>(
        Arrays.asList(new URI[] {
                XMLSchema.BYTE,
                XMLSchema.DECIMAL,
                XMLSchema.DOUBLE,
                XMLSchema.FLOAT,
                XMLSchema.INT,
                XMLSchema.INTEGER,
                XMLSchema.LONG,
                XMLSchema.NEGATIVE_INTEGER,
                XMLSchema.NON_NEGATIVE_INTEGER,
                XMLSchema.NON_POSITIVE_INTEGER,
                XMLSchema.POSITIVE_INTEGER,
                XMLSchema.SHORT,
                XMLSchema.UNSIGNED_BYTE,
                XMLSchema.UNSIGNED_INT,
                XMLSchema.UNSIGNED_LONG,
                XMLSchema.UNSIGNED_SHORT,
        }));

    /**
     * Compares the datatype as a full URI string, so a prefixed name such as xsd:int does not
     * match, and a null argument throws NullPointerException at the first equals. Together with
     * isXMLDoubleDatatype it accepts exactly the sixteen types listed in XML_NUMERIC_DATATYPES.
     */
    public static boolean isXMLIntDatatype(String dt) {
        if (dt.equals(XMLSchema.BYTE.toString())
            || dt.equals(XMLSchema.INT.toString())
            || dt.equals(XMLSchema.INTEGER.toString())
            || dt.equals(XMLSchema.LONG.toString())
            || dt.equals(XMLSchema.NEGATIVE_INTEGER.toString())
            || dt.equals(XMLSchema.POSITIVE_INTEGER.toString())
            || dt.equals(XMLSchema.NON_NEGATIVE_INTEGER.toString())
            || dt.equals(XMLSchema.NON_POSITIVE_INTEGER.toString())
            || dt.equals(XMLSchema.POSITIVE_INTEGER.toString())
            || dt.equals(XMLSchema.SHORT.toString())
            || dt.equals(XMLSchema.UNSIGNED_BYTE.toString())
            || dt.equals(XMLSchema.UNSIGNED_INT.toString())
            || dt.equals(XMLSchema.UNSIGNED_LONG.toString())
            || dt.equals(XMLSchema.UNSIGNED_SHORT.toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts only decimal, double and float, the three numeric types that allow a fractional
     * part, so no datatype passes both this check and isXMLIntDatatype.
     */
    public static boolean isXMLDoubleDatatype(String dt) {
        if (dt.equals(XMLSchema.DECIMAL.toString())
            || dt.equals(XMLSchema.DOUBLE.toString())
            || dt.equals(XMLSchema.FLOAT.toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Used as upper cardinality
     */
    public static final Double CARD_MAX = new Double(-1.0);

    /**
     * Zero used as lower cardinality
     */
    public static final Double CARD_MIN = new Double(0.0);
}
