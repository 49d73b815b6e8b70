/*
 * Immutable description of one table column: its table, name, SQL type code and the database's own
 * type name. toString qualifies the name with the table, for example "s.t.c", or "t.c" when the
 * schema is null.
 */
package com.galvaro.datamodel.externaldb.dbobject;

/**
 * A column of a table with its SQL type code ({@link java.sql.Types}).
 */
public class Column {

	private final Table table;
	private final String name;
	private final int sqlDatatype;
	private final String typeName;

	public Column(Table table, String name, int sqlDatatype, String typeName) {
		this.table = table;
		this.name = name;
		this.sqlDatatype = sqlDatatype;
		this.typeName = typeName;
	}

	public Table getTable() {
		return table;
	}

	public String getName() {
		return name;
	}

	public int getSQLDatatype() {
		return sqlDatatype;
	}

	public String getTypeName() {
		return typeName;
	}

	public String toString() {
		return table + "." + name;
	}
}
