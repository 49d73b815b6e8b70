/*
 * Yields one caller-supplied tuple per open: open clears the exhausted flag and moveToNextRow or
 * closeCursor sets it, so the row is seen once until reopened. The array is held by reference, so
 * callers can change its values between opens.
 */
package org.semanticweb.kaon2.datalog.stream;

import org.semanticweb.kaon2.datalog.DatalogVisitable;
import org.semanticweb.kaon2.datalog.ProgramVisitor;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;

/**
 * A stream that emits the same value once only.
 * The value can be changed.
 * 
 *
 */
public class SingleTupleStream implements ResultCursor, DatalogVisitable {
	public static final Object [] EMPTY_TUPLE = new Object[0];
	
    protected final Object[] tuple;
    
    protected boolean exhausted;
    
    public SingleTupleStream(Object[] tuple) {
        this.tuple = tuple;
        // Starts exhausted, so the row is hidden until open is called.
        this.exhausted = true;
    }

    public int getArity() {
        return tuple.length;
    }

    public void open() {
        exhausted = false;
    }

    public void closeCursor() {
        exhausted = true;
    }

    public Object[] currentRow() {
        return tuple;
    }

    public boolean isAfterLast() {
        return exhausted;
    }

    public void moveToNextRow() {
        exhausted = true;
    }

    public int getIndex() {
        // The index is 0 while the row is current and 1 once it has been passed or closed.
        return exhausted ? 1 : 0;
    }

    public static int updates = 0;

	public void accept(ProgramVisitor programVisitor) {
		programVisitor.visitStream(this);
	}

    public static SingleTupleStream create(RuleVisitor listener, Object[] tuple) {
        if (listener == null) {
            return new SingleTupleStream(tuple);
        } else {
            return new ObservedSingleTupleStream(listener, tuple);
        }
    }
}
