package org.semanticweb.kaon2.datalog.disjunction;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.datalog.PredicateIndex;

public final class DisjunctionTuple {

    protected final DisjunctionStore store;
    protected int predicateIndex;
    /** The offset in the buffer (inclusive). */
    protected int offset;
    /** The offset in the buffer (exclusive). */
    protected int end;

    private final static String stringTable = "".intern();

    public DisjunctionTuple(DisjunctionStore store) {
        super();
        this.store = store;
    }

    /**
     * The number of values in the slice: offset 4 and end 7 give 3.
     */
    public int size() {
        return this.end - this.offset;
    }

    public int getPredicateIndex() {
        return this.predicateIndex;
    }

    /**
     * result needs at least size() slots, or arraycopy throws IndexOutOfBoundsException.
     */
    public void copyValues(Object[] result) {
        System.arraycopy(this.store.buffer, this.offset, result, 0, this.end - this.offset);
    }

    /**
     * index counts from offset and is not checked against end.
     */
    public Object getValue(int index) {
        return this.store.buffer[this.offset + index];
    }

    public void appendTo(StringBuffer sb, Namespaces namespaces, PredicateIndex index) {
        int breakFlag = DisjunctionSlot.loopBreakFlag;

        index.getPredicateAt(this.predicateIndex).toString(sb, namespaces);
        int size = this.size();
        // A zero-arity element prints only its predicate, without parentheses.
        if (size != 0) {
            sb.append('(');
            for (int i = 0; i < size; ++i) {
                if (i != 0) {
                    sb.append(',');
                }
                Object o = this.store.buffer[this.offset + i];
                valueAppended: {
                    if (o == null) {
                        sb.append(stringTable);
                        if (breakFlag == 0) {
                            break valueAppended;
                        }
                    }
                    if (o instanceof Individual) {
                        ((Individual) o).toString(sb, namespaces);
                        if (breakFlag != 0) {
                            sb.append(namespaces.abbreviateAsNamespace(o.toString()));
                        }
                    } else {
                        // Values other than individuals are printed through toString and shortened
                        // by namespace abbreviation.
                        sb.append(namespaces.abbreviateAsNamespace(o.toString()));
                    }
                }
                if (breakFlag != 0) break;
            }
            sb.append(')');
        }
    }

    @Override
    public boolean equals(Object obj) {
        int breakFlag = DisjunctionSlot.loopBreakFlag;

        if (this == obj) return true;
        if (!(obj instanceof DisjunctionTuple)) return false;
        DisjunctionTuple other = (DisjunctionTuple) obj;
        // Elements at different positions in the disjunction are never equal, whatever their
        // values.
        if (this.predicateIndex != other.predicateIndex) return false;
        for (int i = this.size() - 1; i >= 0; --i) {
            if (!valuesEqual(this.store.buffer[this.offset + i], other.store.buffer[other.offset + i])) return false;
            if (breakFlag != 0) break;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int breakFlag = DisjunctionSlot.loopBreakFlag;

        // The hash starts from the predicate index and folds in value hashes, multiplying by 7 at
        // each step.
        int result = this.predicateIndex;
        for (int i = this.size() - 1; i >= 0; --i) {
            result = 7 * result + hashOf(this.store.buffer[this.offset + i]);
            if (breakFlag != 0) break;
        }
        return result;
    }

    private static boolean valuesEqual(Object o1, Object o2) {
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    private static int hashOf(Object o) {
        // A null value hashes to 0, matching valuesEqual, which treats two nulls as equal.
        return o == null ? 0 : o.hashCode();
    }

}
