/*
 * Compares two tuples on their first length arguments by the int code TermUtilities gives each
 * Term. It stops at the first column that differs.
 */
package com.galvaro.extensionalDB.basics;

import java.io.Serializable;
import java.util.Comparator;

import com.galvaro.util.TermUtilities;

/**
 * Orders tuples by the codes of their first arguments, column by column;
 * the result is always -1, 0 or 1.
 */
public class PrefixTupleComparator implements Comparator<ITuple>, Serializable {
    private static final long serialVersionUID = 1L;

    protected final int length;

    public PrefixTupleComparator(int length) {
        this.length = length;
    }

    public int compare(ITuple left, ITuple right) {
        Object[] l = left.getArguments();
        Object[] r = right.getArguments();
        // Both tuples need at least length arguments, each of them a Term, and with length 0 every
        // pair compares equal. Example: codes (3,7) against (3,9) give -1 at the second column.
        for (int i = 0; i < length; i++) {
            int a = TermUtilities.getCode((org.semanticweb.kaon2.api.logic.Term) l[i]);
            int b = TermUtilities.getCode((org.semanticweb.kaon2.api.logic.Term) r[i]);
            if (a != b)
                return a < b ? -1 : 1;
        }
        return 0;
    }
}
