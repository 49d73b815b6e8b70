/*
 * Adapts a TupleStore's row iterator to tuples, where each row holds its terms followed by its
 * ATMSNode in the last slot.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

import org.semanticweb.kaon2.api.logic.Term;

public class RowTupleIterator implements Iterator<ITuple> {


    private Iterator<Object[]> rows;

    private Tuple tuple;

    private int arity;

    public RowTupleIterator(TupleStore row, int arity) {
        rows = row.rowIterator();

        this.arity = arity;
        Term[] t = new Term[this.arity];
        tuple = new Tuple(t);

    }

    public boolean hasNext() {
        return rows.hasNext();
    }

    public ITuple next() {
        Object[] row = rows.next();

        // Rows longer than arity plus one make arraycopy throw, since tuple.args has only arity
        // slots.
        System.arraycopy(row, 0, tuple.args, 0, row.length - 1);
        tuple.setATMSNode((ATMSNode) row[row.length - 1]);

        // The same Tuple is filled and returned on every call, so a caller keeping one must call
        // resetTuple first.
        return tuple;
    }

    public void remove() {
    }

    public void resetTuple() {
        tuple = new Tuple(new Term[arity]);

    }
}
