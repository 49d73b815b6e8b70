package com.galvaro.extensionalDB.database;

import java.util.HashMap;
import java.util.Map;

/**
 * The SQL column types of predicate arguments that are stored as plain values instead of object
 * ids, keyed by predicate name + arity + 1-based column, and the type suffixes per type name.
 */
public class ColumnTypeRegistry {

	/** java.sql.Types of the registered columns */
	public static final Map<String, Integer> columnTypes = new HashMap<String, Integer>();

	/** name suffixes of a type */
	public static final Map<String, String[]> typeNames = new HashMap<String, String[]>();
}
