package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;

/**
 * The SQL of databases that follow the standard types (H2, PostgreSQL, ...).
 */
public class StandardSpecifics implements DatabaseSpecifics {

	public String getBindingsTableNamePrefix() {
		return "KAON2_BINDINGS_";
	}

	public String getCreateBindingsTableString(String tableName, int[] columnTypes) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName).append(" (");
		for (int i = 0; i < columnTypes.length; i++)
			sql.append(i == 0 ? "" : ", ").append('p').append(i).append(' ').append(typeName(columnTypes[i]));
		return sql.append(')').toString();
	}

	/**
	 * @return the SQL type of a column type code of {@link ColumnDef}
	 */
	protected String typeName(int type) {
		switch (type) {
		case 2: return "VARCHAR(4000)";
		// Short and byte both fit in SMALLINT.
		case 4: case 5: return "SMALLINT";
		case 6: return "REAL";
		case 7: return "DOUBLE PRECISION";
		case 8: return "DATE";
		case 9: return "BOOLEAN";
		// Codes 1 and 3, and any unknown code, map to INTEGER.
		default: return "INTEGER";
		}
	}
}
