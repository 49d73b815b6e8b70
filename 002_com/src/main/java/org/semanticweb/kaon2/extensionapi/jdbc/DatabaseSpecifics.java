package org.semanticweb.kaon2.extensionapi.jdbc;

/**
 * What differs between the databases that SQL is written for.
 */
public interface DatabaseSpecifics {
	String getBindingsTableNamePrefix();
	/**
	 * columnTypes holds one entry for each column of the table to create.
	 */
	String getCreateBindingsTableString(String tableName, int[] columnTypes);
}
