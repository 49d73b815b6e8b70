package com.galvaro.util;

import com.galvaro.extensionalDB.basics.ITuple;

import java.util.BitSet;

/**
 * Computes the index of a tuple: the positions of its ground arguments.
 */
public class TupleIndexUtil {

    /**
     * Null arguments are skipped, like non-ground ones; e.g. (a, X, b) with X a variable gives
     * bits {0, 2}.
     */
    public static BitSet getIndex(ITuple tuple) {
        BitSet index = new BitSet();
        for (int i = 0; i < tuple.getArity(); i++) {
            if (tuple.getArgument(i) != null && tuple.getArgument(i).isGround()) {
                index.set(i);
            }
        }
        return index;
    }
}
