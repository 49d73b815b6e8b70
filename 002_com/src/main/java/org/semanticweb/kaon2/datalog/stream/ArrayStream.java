package org.semanticweb.kaon2.datalog.stream;

import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;

/**
 * A stream that is always exhausted.
 * Its row is an array of fixed length.
 * 
 *
 */
public class ArrayStream implements ResultCursor {
    protected final Object[] tuple;

    public ArrayStream(int arity) {
        this.tuple = new Object[arity];
    }

    public int getArity() {
        return tuple.length;
    }
    public void open() {}
    public void closeCursor() {}
    public Object[] currentRow() {
        return tuple;
    }
    /**
     * This stream yields no rows; callers only read its array.
     */
    public boolean isAfterLast() {
        return true;
    }
    public void moveToNextRow() {}
    public int getIndex() {
        return 0;
    }

    /**
     * A null listener gives the plain stream; otherwise the stream notifies the listener.
     */
    public static ArrayStream create(RuleVisitor listener, int arity) {
        if (listener == null) {
            return new ArrayStream(arity);
        } else {
            return new ObservedArrayStream(listener, arity);
        }
    }
}
