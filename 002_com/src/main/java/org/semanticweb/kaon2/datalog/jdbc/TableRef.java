package org.semanticweb.kaon2.datalog.jdbc;

/**
 * An occurrence of a table in the FROM clause of a query, under an alias.
 */
public class TableRef {
	/**
	 * The same table can occur several times in one query; the alias tells the occurrences apart.
	 */
	public final String table;
	public final String alias;

	public TableRef(String table, String alias) {
		this.table = table;
		this.alias = alias;
	}
}
