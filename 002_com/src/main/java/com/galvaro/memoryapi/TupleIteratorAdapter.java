/*
 * Turns a KAON2 ResultCursor into an Iterator of tuples, opening the cursor at construction.
 */
package com.galvaro.memoryapi;

import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;

import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.ResultCursor;

public class TupleIteratorAdapter implements Iterator<ITuple> {

	ResultCursor cursor;

	public TupleIteratorAdapter(ResultCursor cursor) {
		this.cursor = cursor;

		try {
			this.cursor.open();
		} catch (KAON2Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean hasNext() {
		try {
			return !cursor.isAfterLast();
		} catch (KAON2Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public ITuple next() {
		try {
			if (cursor.isAfterLast()) {
				// Returns null instead of throwing once the cursor is exhausted.
				return null;
			} else {
				Object[] args = cursor.currentRow();
				cursor.moveToNextRow();
				Term[] data = new Term[args.length];
				System.arraycopy(args, 0, data, 0, args.length);

				return new Tuple(data);
			}
		} catch (KAON2Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Removal does nothing.
	 */
	@Override
	public void remove() {

	}

}
