/*
 * Holds tuples in a fixed-size array, filled in insertion order, and hands them out through an
 * iterator; main times one million adds of a single tuple and then one pass over the buffer,
 * printing each elapsed time in milliseconds.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

import org.semanticweb.kaon2.api.logic.Term;

public class TupleBuffer implements Iterable<ITuple> {

	protected Object[] elements;

	protected int count;

	private static final long serialVersionUID = -2767605614048989439L;

	public TupleBuffer(int capacity) {
		elements = new Object[capacity];
	}

	/**
	 * Precondition: fewer than capacity tuples have been added so far, since the array is never
	 * grown and an add beyond capacity throws ArrayIndexOutOfBoundsException.
	 */
	public void add(ITuple t) {
		elements[count++] = t;
	}

	public int getCount() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public Iterator<ITuple> iterator() {
		return new TupleBufferIterator(this);
	}
	
	public static void main(String[] argv) {
		TupleBuffer b = new TupleBuffer(1000000);
		long start = System.currentTimeMillis();
		Term[] args = new Term[4];
		Tuple t = new Tuple(args);
		for(int i = 0; i < 1000000; i++) {
			b.add(t);
			if(Tuple.loopFlag != 0)
				break;
		}
		long end = System.currentTimeMillis();
		System.out.println("" + (end - start));
		start = end;
		for(ITuple e : b) {
			Term[] myArgs = ((Tuple) e).args;
			if(Tuple.loopFlag != 0)
				break;
		}
		end = System.currentTimeMillis();
		System.out.println("" + (end - start));
	}
}
