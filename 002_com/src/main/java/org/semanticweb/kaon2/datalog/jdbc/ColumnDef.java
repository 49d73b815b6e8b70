package org.semanticweb.kaon2.datalog.jdbc;

/**
 * A column of a table that a predicate is read from, with the type code of
 * its values (1 individual, 2 string, 3 int, 4 short, 5 byte, 6 float,
 * 7 double, 8 date, 9 boolean).
 */
public class ColumnDef {
	protected final String name;
	protected final int type;
	protected final boolean nullable;

	public ColumnDef(String columnName, int type, boolean nullable) {
		this.name = columnName;
		this.type = type;
		this.nullable = nullable;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	/**
	 * @return a column of the same type under another name
	 */
	public ColumnDef withName(String columnName, boolean nullable) {
		// The type is kept; the name and nullability are replaced.
		return new ColumnDef(columnName, type, nullable);
	}

	@Override
	public String toString() {
		// The name is what gets written into SQL, as in the condition "b.p0 = t1.x" of QueryPlan.
		return name;
	}
}
