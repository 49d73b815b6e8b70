package com.galvaro.extensionalDB.evaluationedb;

import com.galvaro.extensionalDB.basics.Groundable;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * <i>Tuple source</i> interface describing evaluations that are able to
 * output sets of tuples. 
 */
public interface TupleSource extends org.semanticweb.kaon2.datalog.EdbTupleCursor
{
    /**
     * Retrieve the outputs from this tuple source
     * @return the output values of this tuple source
     * @throws KAON2Exception 
     */
    public Groundable[] getOutputs() throws KAON2Exception;

    // A tuple source implements either the cursor's names or the ones below
    // (isExhausted, getOutputSize, advance, clear, getTupleArray, restart);
    // each name stands for its counterpart.

    default boolean isExhausted() throws KAON2Exception {
        return isAfterLast();
    }

    default int getOutputSize() {
        return getArity();
    }

    default void advance() throws KAON2Exception {
        moveToNextRow();
    }

    default void clear() throws KAON2Exception {
        closeCursor();
    }

    default Object[] getTupleArray() throws KAON2Exception {
        return currentRow();
    }

    default boolean isAfterLast() throws KAON2Exception {
        return isExhausted();
    }

    default int getArity() {
        return getOutputSize();
    }

    default void closeCursor() throws KAON2Exception {
        clear();
    }

    default Object[] currentRow() throws KAON2Exception {
        return getTupleArray();
    }

    default void restart() throws KAON2Exception {
        open();
    }

    default void open() throws KAON2Exception {
        restart();
    }

    default void moveToNextRow() throws KAON2Exception {
        advance();
    }

}
