package com.galvaro.extensionalDB.h2.intern;

import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

/**
 * Draws new IDs from a database sequence, created on first use.
 */
class IdSequence {
	private final SimpleJdbcOperations jdbc;
	private final String name;

	IdSequence(SimpleJdbcOperations jdbc, String name) {
		this.jdbc = jdbc;
		this.name = name;
		// Runs on every construction, and IF NOT EXISTS leaves an existing sequence at its current
		// position.
		jdbc.getJdbcOperations().execute("CREATE SEQUENCE IF NOT EXISTS " + name);
	}

	long nextId() {
		return jdbc.queryForLong("SELECT NEXT VALUE FOR " + name);
	}
}
