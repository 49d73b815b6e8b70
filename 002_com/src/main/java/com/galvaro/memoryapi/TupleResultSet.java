/*
 * Presents an Iterator of tuples as a KAON2 EDB cursor, copying each tuple's arguments into the
 * values array that currentRow returns. The constructors that take no arity read the first tuple
 * at once to learn it. They keep that tuple in peeked and hand it out on the next open or move
 * before reading further.
 */
package com.galvaro.memoryapi;

import com.galvaro.extensionalDB.basics.ITuple;

import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.EdbTupleCursor;

public class TupleResultSet implements EdbTupleCursor {

	protected Iterator<ITuple> tuples;
	protected int arity;
	protected int count;
	protected ITuple peeked;
	protected ITuple current;
	/**
	 * Reused for every row; the constructor taking an array writes rows straight into the caller's
	 * array.
	 */
	protected final Object[] values;

	public TupleResultSet(Iterator<ITuple> tuples, int arity) {
		this.tuples = tuples;
		this.arity = arity;
		this.values = new Object[arity];
	}

	public TupleResultSet(Iterator<ITuple> tuples) {
		this.tuples = tuples;
		// Calls next immediately, so the iterator must hold at least one tuple.
		this.peeked = tuples.next();

		this.arity = this.peeked.getArity();

		this.values = new Object[arity];

	}

	public TupleResultSet(Iterator<ITuple> tuples, Object[] values) {
		this.tuples = tuples;
		this.peeked = tuples.next();

		this.arity = this.peeked.getArity();

		this.values = values;

	}

	@Override
	public boolean isAfterLast() throws KAON2Exception {
		// Also true before open, since current starts as null.
		return current == null;
	}

	@Override
	public int getArity() {
		return arity;
	}

	@Override
	public int getIndex() throws KAON2Exception {
		return count;
	}

	@Override
	public void moveToNextRow() throws KAON2Exception {
		if (peeked == null) {
			if (tuples.hasNext()) {
				current = tuples.next();
				System.arraycopy(current.getArguments(), 0, values, 0,
						values.length);
				// count grows only for tuples read here, not for a peeked tuple or for the first
				// row that open reads.
				this.count++;
				return;
			}
			current = null;
		} else {
			current = peeked;
			System.arraycopy(current.getArguments(), 0, values, 0,
					values.length);
			peeked = null;
		}

	}

	@Override
	public void open() throws KAON2Exception {

		if (peeked == null) {
			if (tuples.hasNext()) {
				current = tuples.next();
				System.arraycopy(current.getArguments(), 0, values, 0,
						values.length);
				return;
			}
		} else {
			current = peeked;
			System.arraycopy(current.getArguments(), 0, values, 0,
					values.length);
			peeked = null;
		}

	}

	@Override
	public void closeCursor() throws KAON2Exception {

	}

	@Override
	public Object[] currentRow() throws KAON2Exception {
		return values;
	}

}
