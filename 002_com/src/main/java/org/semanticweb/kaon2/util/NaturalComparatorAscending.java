package org.semanticweb.kaon2.util;

import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Orders terms by their natural order: numbers by value, other comparable constant values of one class by
 * their own order, everything else by its text.
 */
public class NaturalComparatorAscending implements Comparator<Term> {

    public static final Comparator<Term> INSTANCE = new NaturalComparatorAscending();

    @SuppressWarnings("unchecked")
    public int compare(Term o1, Term o2) {
        Object v1 = o1 instanceof Constant ? ((Constant) o1).getValue() : o1;
        Object v2 = o2 instanceof Constant ? ((Constant) o2).getValue() : o2;
        // Numbers of different classes compare by value as doubles, so Integer 1 and Long 1 are
        // equal, and NaN sorts above every number.
        if (v1 instanceof Number && v2 instanceof Number)
            return Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
        // Values of one class use their own order, so strings compare by text and "10" comes
        // before "9".
        if (v1 instanceof Comparable && v2 != null && v1.getClass() == v2.getClass())
            return ((Comparable<Object>) v1).compareTo(v2);
        // Mixed or non-comparable values fall back to text, and a null value reads as "null".
        return String.valueOf(v1).compareTo(String.valueOf(v2));
    }
}
