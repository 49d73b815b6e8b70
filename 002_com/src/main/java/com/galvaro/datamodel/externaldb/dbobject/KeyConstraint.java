/*
 * Immutable record of one key column of a table. When a referenced table is present, it describes
 * a foreign key pointing at the referenced column; otherwise it describes a primary key column.
 */
package com.galvaro.datamodel.externaldb.dbobject;

/**
 * A primary key column, or a foreign key column with the column it refers
 * to.
 */
public class KeyConstraint {

	private final String name;
	private final Table table;
	private final String columnName;
	private final Table referencedTable;
	private final String referencedColumnName;

	public KeyConstraint(String name, Table table, String columnName, Table referencedTable, String referencedColumnName) {
		this.name = name;
		this.table = table;
		this.columnName = columnName;
		this.referencedTable = referencedTable;
		this.referencedColumnName = referencedColumnName;
	}

	public String getName() {
		return name;
	}

	public Table getTable() {
		return table;
	}

	public String getColumnName() {
		return columnName;
	}

	public Table getReferencedTable() {
		return referencedTable;
	}

	public String getReferencedColumnName() {
		return referencedColumnName;
	}

	/**
	 * Only the referenced table decides this. The referenced column name is not consulted.
	 */
	public boolean isForeignKey() {
		return referencedTable != null;
	}
}
