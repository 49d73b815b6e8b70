package com.galvaro.extensionalDB.h2.intern;

/**
 * The IDs a tuple is stored under, one per column; -1 stands for null.
 */
public interface TupleView {
	/**
	 * The stored ID of column i.
	 */
	int getValue(int i);

	/**
	 * Whether column i holds null, stored as -1.
	 */
	boolean isNull(int i);

	int size();

	Integer[] toArray(int arity);
}
