/*
 * Immutable record of an index: its table, its name, whether it is unique and the names of its
 * columns. The column list is kept as given, not copied.
 */
package com.galvaro.datamodel.externaldb.dbobject;

import java.util.List;

/**
 * An index over columns of a table.
 */
public class Index {

	private final Table table;
	private final String name;
	private final boolean unique;
	private final List<String> columnNames;

	public Index(Table table, String name, boolean unique, List<String> columnNames) {
		this.table = table;
		this.name = name;
		this.unique = unique;
		this.columnNames = columnNames;
	}

	public Table getTable() {
		return table;
	}

	public String getName() {
		return name;
	}

	public boolean isUnique() {
		return unique;
	}

	public List<String> getColumnNames() {
		return columnNames;
	}
}
