package com.galvaro.extensionalDB.h2.intern;

/**
 * A column of a table of a query.
 */
class ColumnPosition {
	final int tableIndex;
	final int columnIndex;

	/**
	 * equals is not overridden, so two positions compare by identity.
	 */
	ColumnPosition(int tableIndex, int columnIndex) {
		this.tableIndex = tableIndex;
		this.columnIndex = columnIndex;
	}
}
