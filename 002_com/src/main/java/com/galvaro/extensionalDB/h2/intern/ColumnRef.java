/*
 * Holds a column's integer index and its name in two final fields.
 */
package com.galvaro.extensionalDB.h2.intern;

class ColumnRef {
	public ColumnRef(int index, String name) {
		this.index = index;
		this.name = name;
	}
	public final int index;
	public final String name;
}
