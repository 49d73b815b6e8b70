/*
 * Walks rows[start..end] inclusive, where each entry is the offset of a row in a flat vector of
 * terms, copying width consecutive terms per row; TupleIndex passes start 0 and end -1 for an
 * empty result.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;
import java.util.Vector;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * 
 * Iterator implementation to iterate over subsets of dataset
 * 
 */

class TupleIndexIterator implements Iterator {
	int[] rows;
	Vector tuples;
	int start;
	int end;
	int cursor;
	int width;
	Term[] buffer;
	final TupleIndex owner;

	public TupleIndexIterator(TupleIndex ow, Vector t, int[] r, int s, int e, int w) {
		owner = ow;
		rows = r;
		tuples = t;
		start = s;
		end = e;
		width = w;
		cursor = start;
		buffer = new Term[width];
	}

	public boolean hasNext() {
		return cursor <= end;
	}

	/**
	 * The same buffer array is returned on every call, so a caller keeping a row must copy it
	 * before calling next again.
	 */
	public Object next() {
		int position = rows[cursor++];
		for(int i = 0; i < width; i++) {
			buffer[i] = (Term) tuples.elementAt(position + i);
			if(Tuple.loopFlag != 0)
				break;
		}
		return buffer;
	}

	public void remove() {

	}
}
