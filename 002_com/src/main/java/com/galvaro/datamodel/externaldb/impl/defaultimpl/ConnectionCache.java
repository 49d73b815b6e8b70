/*
 * Holds metadata already read over one connection, keyed by schema for tables and views, by table
 * for columns, indexes and keys, and by a "schema.name" string for single-table lookups. Each
 * getter returns null when nothing was stored for its key, which callers take as a miss rather
 * than as an empty result. Each put replaces any earlier entry for the same key.
 */
package com.galvaro.datamodel.externaldb.impl.defaultimpl;

import com.galvaro.datamodel.externaldb.dbobject.Column;
import com.galvaro.datamodel.externaldb.dbobject.Index;
import com.galvaro.datamodel.externaldb.dbobject.KeyConstraint;
import com.galvaro.datamodel.externaldb.dbobject.Schema;
import com.galvaro.datamodel.externaldb.dbobject.Table;
import com.galvaro.datamodel.externaldb.dbobject.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The metadata read so far over one connection. A missing entry is
 * <code>null</code>, which {@link MetadataCache} takes as a miss.
 */
public class ConnectionCache {

	/**
	 * Stays null until setSchemas is called, so an unread schema list and a read but empty one
	 * differ.
	 */
	private Collection<Schema> schemas;
	/**
	 * Map keys match through the equals and hashCode of Schema and Table, as usual for HashMap.
	 */
	private final Map<Schema, Collection<Table>> tables = new HashMap<Schema, Collection<Table>>();
	private final Map<Schema, Collection<View>> views = new HashMap<Schema, Collection<View>>();
	private final Map<Table, Collection<Column>> columns = new HashMap<Table, Collection<Column>>();
	private final Map<Table, Collection<Index>> indexes = new HashMap<Table, Collection<Index>>();
	private final Map<Table, Collection<KeyConstraint>> primaryKeys = new HashMap<Table, Collection<KeyConstraint>>();
	private final Map<Table, Collection<KeyConstraint>> foreignKeys = new HashMap<Table, Collection<KeyConstraint>>();
	/**
	 * Filled only by putTable, apart from the per-schema table lists; getAllTables does not read
	 * it.
	 */
	private final Map<String, Table> namedTables = new HashMap<String, Table>();

	public Collection<Schema> getSchemas() {
		return schemas;
	}

	public void setSchemas(Collection<Schema> schemas) {
		this.schemas = schemas;
	}

	public Collection<Table> getTables(Schema schema) {
		return tables.get(schema);
	}

	public void putTables(Schema schema, Collection<Table> result) {
		tables.put(schema, result);
	}

	/**
	 * Builds a new list on each call from every list stored by putTables, in HashMap order; it is
	 * empty, never null, when none were stored.
	 */
	public Collection<Table> getAllTables() {
		Collection<Table> result = new ArrayList<Table>();
		for (Collection<Table> t : tables.values())
			result.addAll(t);
		return result;
	}

	public Collection<View> getViews(Schema schema) {
		return views.get(schema);
	}

	public void putViews(Schema schema, Collection<View> result) {
		views.put(schema, result);
	}

	public Collection<Column> getColumns(Table table) {
		return columns.get(table);
	}

	public void putColumns(Table table, Collection<Column> result) {
		columns.put(table, result);
	}

	public Collection<Index> getIndexes(Table table) {
		return indexes.get(table);
	}

	public void putIndexes(Table table, Collection<Index> result) {
		indexes.put(table, result);
	}

	public Collection<KeyConstraint> getPrimaryKeys(Table table) {
		return primaryKeys.get(table);
	}

	public void putPrimaryKeys(Table table, Collection<KeyConstraint> result) {
		primaryKeys.put(table, result);
	}

	public Collection<KeyConstraint> getForeignKeys(Table table) {
		return foreignKeys.get(table);
	}

	public void putForeignKeys(Table table, Collection<KeyConstraint> result) {
		foreignKeys.put(table, result);
	}

	public Table getTable(String schema, String name) {
		// The key joins schema and name with a dot: schema "S" and name "T" give "S.T", and a null
		// schema gives "null.T".
		return namedTables.get(schema + "." + name);
	}

	public void putTable(String schema, String name, Table table) {
		namedTables.put(schema + "." + name, table);
	}
}
