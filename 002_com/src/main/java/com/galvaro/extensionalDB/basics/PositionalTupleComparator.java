package com.galvaro.extensionalDB.basics;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Comparator;

import com.galvaro.util.TermUtilities;

/**
 * Orders tuples by the codes of the arguments in some columns: the i-th
 * column set in the left mask of one tuple against the i-th column set in
 * the right mask of the other; the result is always -1, 0 or 1.
 */
public class PositionalTupleComparator implements Comparator<ITuple>, Serializable {
    private static final long serialVersionUID = 1L;

    protected final int[] leftColumns;
    protected final int[] rightColumns;

    /**
     * The arrays are kept as given. compare walks leftColumns and indexes rightColumns alike, so
     * both need the same length.
     */
    public PositionalTupleComparator(int[] leftColumns, int[] rightColumns) {
        this.leftColumns = leftColumns;
        this.rightColumns = rightColumns;
    }

    public PositionalTupleComparator(BitSet leftMask, BitSet rightMask, int arity) {
        this(leftMask, rightMask, arity, false);
    }

    /**
     * @param allColumns whether the other columns decide, in their order, between tuples equal in the masked ones
     */
    public PositionalTupleComparator(BitSet leftMask, BitSet rightMask, int arity, boolean allColumns) {
        leftColumns = columns(leftMask, arity, allColumns);
        rightColumns = columns(rightMask, arity, allColumns);
    }

    private static int[] columns(BitSet mask, int arity, boolean allColumns) {
        // Without allColumns there is one slot per set bit.
        int[] result = new int[allColumns ? arity : mask.cardinality()];
        int next = 0;
        // Set bits at or above arity are skipped.
        for (int i = mask.nextSetBit(0); i >= 0 && i < arity; i = mask.nextSetBit(i + 1))
            result[next++] = i;
        // Unmasked columns follow in ascending order; for example, mask {1} with arity 3 gives [1,
        // 0, 2].
        for (int i = 0; allColumns && i < arity; i++)
            if (!mask.get(i))
                result[next++] = i;
        // Trimmed when bits at or above arity were set; for example, mask {1, 5} with arity 3
        // gives [1].
        return next == result.length ? result : java.util.Arrays.copyOf(result, next);
    }

    public int compare(ITuple left, ITuple right) {
        Object[] l = left.getArguments();
        Object[] r = right.getArguments();
        for (int i = 0; i < leftColumns.length; i++) {
            // Term codes are compared, not the terms themselves.
            int a = TermUtilities.getCode((org.semanticweb.kaon2.api.logic.Term) l[leftColumns[i]]);
            int b = TermUtilities.getCode((org.semanticweb.kaon2.api.logic.Term) r[rightColumns[i]]);
            // Comparing instead of subtracting avoids int overflow on large codes.
            if (a != b)
                return a < b ? -1 : 1;
        }
        return 0;
    }
}
