/*
 * Orders DisjunctionTuples first by predicate index, then value by value. It also orders rows of
 * two DisjunctionSlot tables, by slot size and then cell by cell. Values are ordered by hash code
 * first, and only on equal hashes by kind: individuals by URI, then constants by their wrapped
 * values, then other values by their natural order.
 */
package org.semanticweb.kaon2.datalog.disjunction;

import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.datalog.storage.TupleTable;
import org.semanticweb.kaon2.util.Cast;

public class DisjunctionTupleComparator implements Comparator<DisjunctionTuple> {

    public int compare(DisjunctionTuple o1, DisjunctionTuple o2) {
        int breakFlag = DisjunctionSlot.loopBreakFlag;

        // The difference of the indices, so elements 2 and 5 give -3 and the lower index sorts
        // first.
        int result = o1.getPredicateIndex() - o2.getPredicateIndex();
        if (result != 0) {
            return result;
        }
        // The loop bound comes from o1's size only.
        for (int i = 0, i_ = o1.size(); i < i_; ++i) {
            result = this.compareValues(o1.getValue(i), o2.getValue(i));
            if (result != 0) {
                return result;
            }
            if (breakFlag != 0) break;
        }
        return 0;
    }

    // on equal hash codes, individuals come before constants, and constants before other values
    protected int compareValues(Object o1, Object o2) {
        // Values must be non-null, since hashCode is called on both; the hash order comes first,
        // so the order is not alphabetical.
        int result = o1.hashCode() - o2.hashCode();
        if (result != 0) {
            return result;
        }
        boolean individual1 = o1 instanceof Individual;
        boolean individual2 = o2 instanceof Individual;
        if (individual1) {
            if (individual2) {
                return ((Individual) o1).getURI().compareTo(((Individual) o2).getURI());
            }
            return -1;
        }
        if (individual2) {
            return 1;
        }
        boolean constant1 = o1 instanceof Constant;
        boolean constant2 = o2 instanceof Constant;
        if (constant1) {
            if (constant2) {
                // The wrapped values must be comparable with each other, or compareNatural throws
                // ClassCastException.
                return compareNatural(((Constant) o1).getValue(), ((Constant) o2).getValue());
            }
            return -1;
        }
        if (constant2) {
            return 1;
        }
        return compareNatural(o1, o2);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected int compareNatural(Object o1, Object o2) {
        // A value that does not implement Comparable, or does not accept the other value, raises
        // ClassCastException.
        return ((Comparable) Cast.cast(o1)).compareTo(o2);
    }

    public int compareEntries(DisjunctionSlot slot1, int index1, DisjunctionSlot slot2, int index2) {
        int breakFlag = DisjunctionSlot.loopBreakFlag;

        // A slot with fewer entries sorts before a larger one, whatever the cell values.
        int result = slot1.getSize() - slot2.getSize();
        if (result != 0) {
            return result;
        }
        final TupleTable table1 = slot1.getTable();
        final TupleTable table2 = slot2.getTable();
        // rowOffset gives the base position that getCellAt combines with a column to read a cell.
        final int base1 = table1.rowOffset(index1);
        final int base2 = table2.rowOffset(index2);

        // The column count comes from slot1's predicate, so both slots are expected to hold rows
        // of that width.
        for (int position = 0, arity = slot1.getPredicate().getArity(); position < arity; ++position) {
            Object value1 = table1.getCellAt(base1, position);
            Object value2 = table2.getCellAt(base2, position);
            result = compareValues(value1, value2);
            if (result != 0) {
                return result;
            }
            if (breakFlag != 0) break;
        }
        return 0;
    }

}
