package org.semanticweb.kaon2.datalog.jdbc;

/**
 * A table (or view) of the database that the tuples of a predicate are read from.
 */
public class TableSource {
	protected final String tableName;

	public TableSource(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	@Override
	public String toString() {
		// Prints as the bare table name, with nothing added around it.
		return tableName;
	}
}
