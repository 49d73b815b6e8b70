package com.galvaro.extensionalDB.h2.intern.sqlbuilder;

/**
 * Equality of a column of one table of a query with a column of another.
 */
public class JoinCondition {
	private final int firstTable;
	private final int firstColumn;
	private final int secondTable;
	private final int secondColumn;

	public JoinCondition(int firstTable, int firstColumn, int secondTable, int secondColumn) {
		this.firstTable = firstTable;
		this.firstColumn = firstColumn;
		this.secondTable = secondTable;
		this.secondColumn = secondColumn;
	}

	/**
	 * JoinCondition(0, 1, 2, 0) renders as "T0.A1 = T2.A0". The table indexes are the ones
	 * returned by addTable or addSubquery.
	 */
	@Override
	public String toString() {
		return SqlQuery.column(firstTable, firstColumn) + " = " + SqlQuery.column(secondTable, secondColumn);
	}
}
