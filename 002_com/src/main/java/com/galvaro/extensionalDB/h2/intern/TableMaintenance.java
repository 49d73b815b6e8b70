package com.galvaro.extensionalDB.h2.intern;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

/**
 * Creates and keeps up the tables of the store: the version of H2 that
 * created them (the database info), the
 * terms, the predicates and modules, and a table per predicate whose columns
 * hold the term IDs of the facts.
 */
class TableMaintenance {
	static final String INFO = "H2_INFO";
	static final String PREDICATES = "H2_PREDICATES";
	static final String MODULES = "H2_MODULES";

	/** Creates the tables of a new store. */
	void initialize(SimpleJdbcOperations dbc, NamingScheme naming) throws InternalStorageException {
		// IF NOT EXISTS lets the script run over a store whose tables already exist without
		// failing.
		String script = "CREATE TABLE IF NOT EXISTS " + INFO + " (VERSION VARCHAR, REWRITE_NAMES BOOLEAN);\n"
				+ "CREATE TABLE IF NOT EXISTS " + StoreContext.TERMS
				+ " (ID INT PRIMARY KEY, TYPE INT, HASH INT, TEXT VARCHAR, NUM DOUBLE);\n"
				+ "CREATE INDEX IF NOT EXISTS H2_TERMS_HASH ON " + StoreContext.TERMS + " (HASH);\n"
				+ "CREATE TABLE IF NOT EXISTS " + PREDICATES + " (ID INT PRIMARY KEY, NAME VARCHAR, ARITY INT);\n"
				+ "CREATE TABLE IF NOT EXISTS " + MODULES + " (ID INT PRIMARY KEY);\n";
		try {
			// The script runs through a callback on the JDBC operations; an SQLException from it
			// is rethrown as InternalStorageException.
			dbc.getJdbcOperations().execute(new RunScriptCallback(this, script));
		} catch (SQLException e) {
			throw new InternalStorageException(e);
		}
		// Records the H2 version of the creating database and the naming flag. Each call inserts
		// one more row into INFO.
		dbc.update("INSERT INTO " + INFO + " SELECT H2VERSION(), ?", naming.rewriteNames);
	}

	/** Creates the missing tables of the stored predicates under the naming. */
	void applyNaming(SimpleJdbcOperations dbc, NamingScheme naming) {
		// Every stored predicate gets a table under the given naming. Tables that already exist
		// stay as they are, because createTable uses IF NOT EXISTS.
		for (Map<String, Object> row : predicates(dbc)) {
			int arity = ((Number) row.get("ARITY")).intValue();
			createTable(dbc.getJdbcOperations(), naming.tableName(((Number) row.get("ID")).intValue(),
					(String) row.get("NAME"), arity), arity);
		}
	}

	/** Renames the tables of the stored predicates from one naming to another. */
	void renameNaming(SimpleJdbcOperations dbc, NamingScheme oldNaming, NamingScheme newNaming)
			throws CancelledException {
		for (Map<String, Object> row : predicates(dbc)) {
			// Interruption is checked only between renames. A cancel therefore leaves the earlier
			// tables under the new naming and REWRITE_NAMES still at the old value.
			if (Thread.currentThread().isInterrupted()) {
				throw new CancelledException();
			}
			int id = ((Number) row.get("ID")).intValue();
			String name = (String) row.get("NAME");
			int arity = ((Number) row.get("ARITY")).intValue();
			// IF EXISTS skips predicates that have no table under the old naming.
			dbc.getJdbcOperations().execute("ALTER TABLE IF EXISTS " + oldNaming.tableName(id, name, arity)
					+ " RENAME TO " + newNaming.tableName(id, name, arity));
		}
		// The flag is written only after every rename has run.
		dbc.update("UPDATE " + INFO + " SET REWRITE_NAMES = ?", newNaming.rewriteNames);
	}

	/** Rebuilds the statistics the queries are planned with. */
	void maintain(SimpleJdbcOperations dbc) {
		dbc.getJdbcOperations().execute("ANALYZE");
	}

	/** Creates the table of a predicate: one term ID column per argument, the facts as key. */
	void createTable(JdbcOperations jdbc, String table, int arity) {
		StringBuilder columns = new StringBuilder();
		StringBuilder key = new StringBuilder();
		// Arity 2 gives "A0 INT NOT NULL, A1 INT NOT NULL, PRIMARY KEY (A0, A1)", so a fact is
		// stored at most once.
		for (int i = 0; i < arity; i++) {
			columns.append("A").append(i).append(" INT NOT NULL, ");
			key.append(i == 0 ? "" : ", ").append("A").append(i);
		}
		jdbc.execute("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + "PRIMARY KEY (" + key + "))");
	}

	/**
	 * One row per stored predicate, holding ID, NAME and ARITY.
	 */
	private static List<Map<String, Object>> predicates(SimpleJdbcOperations dbc) {
		return dbc.queryForList("SELECT ID, NAME, ARITY FROM " + PREDICATES);
	}
}
