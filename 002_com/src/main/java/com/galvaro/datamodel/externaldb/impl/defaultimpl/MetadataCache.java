/*
 * Keeps one process-wide store of database metadata, keyed first by a connection key and then by
 * schema, table or name, so repeated lookups can skip the metadata source. Each lookup follows the
 * same read-through steps: find or create the per-connection cache, ask it for the value, and only
 * on a null answer call the supplied DatabaseMetadata and store its result. Every lookup is
 * synchronized on the single instance, so a slow fetch for one connection holds up callers for all
 * other connections.
 */
package com.galvaro.datamodel.externaldb.impl.defaultimpl;

import com.galvaro.datamodel.externaldb.DatabaseMetadata;
import com.galvaro.datamodel.externaldb.dbobject.Column;
import com.galvaro.datamodel.externaldb.dbobject.Index;
import com.galvaro.datamodel.externaldb.dbobject.KeyConstraint;
import com.galvaro.datamodel.externaldb.dbobject.Schema;
import com.galvaro.datamodel.externaldb.dbobject.Table;
import com.galvaro.datamodel.externaldb.dbobject.View;
import com.galvaro.datamodel.externaldb.exception.MetadataException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes metadata retrieving faster by caching some metadata values per connection key.
 * Enables retrieving cached metadata values.
 */
public class MetadataCache {

	/**
	 * One cache per connection key. Entries are added on first lookup, and nothing here removes
	 * them.
	 */
	private Map<String, ConnectionCache> connectionCaches = new HashMap<String, ConnectionCache>();
	/**
	 * Set only by getInstance, because the constructor is private.
	 */
	private static MetadataCache instance = null; 
	
	private MetadataCache() {
	}

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance and end up
	 * with separate caches.
	 */
	public static synchronized MetadataCache getInstance() {
		if (instance == null) {
			instance = new MetadataCache();
		}
		
		return instance;
	}
	
	/**
	 * @see com.galvaro.datamodel.externaldb.DatabaseMetadata
	 */
	public synchronized Collection<Schema> getSchemas(String connectionKey, DatabaseMetadata metadata) throws MetadataException {
		ConnectionCache connectionCache = connectionCaches.get(connectionKey);
		// The connection's cache is registered before the fetch below runs. If that fetch throws a
		// MetadataException, an empty cache for this key stays in place.
		if (connectionCache == null) {
			connectionCache = new ConnectionCache();
			connectionCaches.put(connectionKey, connectionCache);
		}
		
		Collection<Schema> result =  connectionCache.getSchemas();
		// A null from the connection cache counts as a miss. In that case the schemas are fetched
		// from the source and stored, and later calls for this key are answered from the
		// connection cache.
		if (result == null) {
			result = metadata.getSchemas();
			connectionCache.setSchemas(result);
		}
		
		return result;
	}
	
	/**
	 * @see com.galvaro.datamodel.externaldb.DatabaseMetadata
	 */
	public synchronized Collection<Table> getTables(String connectionKey, DatabaseMetadata metadata, Schema schema) throws MetadataException {
		ConnectionCache connectionCache = connectionCaches.get(connectionKey);
		if (connectionCache == null) {
			connectionCache = new ConnectionCache();
			connectionCaches.put(connectionKey, connectionCache);
		}
		
		Collection<Table> result =  connectionCache.getTables(schema);
		if (result == null) {
			result = metadata.getTables(schema);
			connectionCache.putTables(schema, result);
		}
		return result;
	}
	
	/**
	 * Returns the tables already cached without causing additional db access.
	 */
	public synchronized Collection<Table> getCachedTables(String connectionKey, DatabaseMetadata metadata, Schema schema) throws MetadataException {
		// Unlike the other lookups, this never creates a connection cache or calls the metadata
		// source. An unknown key gives a new empty list.
		ConnectionCache connectionCache = connectionCaches.get(connectionKey);
		if (connectionCache == null) {
			return new ArrayList<Table>();
		}

		// A schema whose getSchema() is null selects every table cached for the connection.
		// Otherwise only that schema's entry is returned, and it can be the same null that
		// getTables treats as not yet loaded.
		if (schema.getSchema() != null) {
			return connectionCache.getTables(schema);
		} else {
			return connectionCache.getAllTables();
		}
	}
	
	/**
	 * @see com.galvaro.datamodel.externaldb.DatabaseMetadata
	 */
	public synchronized Collection<Column> getColumns(String connectionKey, DatabaseMetadata metadata, Table table) throws MetadataException {
		ConnectionCache connectionCache = connectionCaches.get(connectionKey);
		if (connectionCache == null) {
			connectionCache = new ConnectionCache();
			connectionCaches.put(connectionKey, connectionCache);
		}

		Collection<Column> result =  connectionCache.getColumns(table);
		if (result == null) {
			result = metadata.getColumns(table);
			connectionCache.putColumns(table, result);
		}
		return result;
	}

	/**
	 * @see com.galvaro.datamodel.externaldb.DatabaseMetadata
	 */
	public synchronized Collection<View> getSchemaObjects(String connectionKey, DatabaseMetadata metadata, Schema schema) throws MetadataException {
		ConnectionCache connectionCache = connectionCaches.get(connectionKey);
		if (connectionCache == null) {
			connectionCache = new ConnectionCache();
			connectionCaches.put(connectionKey, connectionCache);
		}

		// What is read, fetched and stored here is the schema's views.
		Collection<View> result =  connectionCache.getViews(schema);
		if (result == null) {
			result = metadata.getViews(schema);
			connectionCache.putViews(schema, result);
		}

		return result;
	}

	/**
	 * @see com.galvaro.datamodel.externaldb.DatabaseMetadata
	 */
	public synchronized Collection<KeyConstraint> getTableKeys(String connectionKey, DatabaseMetadata metadata, Table table) throws MetadataException {
		ConnectionCache connectionCache = connectionCaches.get(connectionKey);
		if (connectionCache == null) {
			connectionCache = new ConnectionCache();
			connectionCaches.put(connectionKey, connectionCache);
		}
		
		// Only the table's foreign keys are cached in this slot. Primary keys are kept separately
		// and served by getTableTriggers.
		Collection<KeyConstraint> result = connectionCache.getForeignKeys(table);
		if (result == null) {
			result = metadata.getForeignKeys(table);
			connectionCache.putForeignKeys(table, result);
		}
		
		return result;
	}

	/**
	 * @see com.galvaro.datamodel.externaldb.DatabaseMetadata
	 */
	public synchronized Collection<Index> getTableRelations(String connectionKey, DatabaseMetadata metadata, Table table) throws MetadataException {
		ConnectionCache connectionCache = connectionCaches.get(connectionKey);
		if (connectionCache == null) {
			connectionCache = new ConnectionCache();
			connectionCaches.put(connectionKey, connectionCache);
		}
		
		// The table's indexes are fetched and cached here, apart from its key constraints.
		Collection<Index> result = connectionCache.getIndexes(table);
		if (result == null) {
			result = metadata.getIndexes(table);
			connectionCache.putIndexes(table, result);
		}
		
		return result;
	}

	/**
	 * @see com.galvaro.datamodel.externaldb.DatabaseMetadata
	 */
	public synchronized Collection<KeyConstraint> getTableTriggers(String connectionKey, DatabaseMetadata metadata, Table table) throws MetadataException {
		ConnectionCache connectionCache = connectionCaches.get(connectionKey);
		if (connectionCache == null) {
			connectionCache = new ConnectionCache();
			connectionCaches.put(connectionKey, connectionCache);
		}
		
		// This slot holds the table's primary keys, separate from the foreign keys returned by
		// getTableKeys.
		Collection<KeyConstraint> result = connectionCache.getPrimaryKeys(table);
		if (result == null) {
			result = metadata.getPrimaryKeys(table);
			connectionCache.putPrimaryKeys(table, result);
		}
		
		return result;
	}
	
	/**
	 * @see com.galvaro.datamodel.externaldb.DatabaseMetadata
	 */
	@SuppressWarnings("static-access")
	public synchronized Table getTable(String connectionKey, DatabaseMetadata metadata, String schema, String schemaObject) throws MetadataException {
		ConnectionCache connectionCache = connectionCaches.get(connectionKey);
		if (connectionCache == null) {
			connectionCache = new ConnectionCache();
			connectionCaches.put(connectionKey, connectionCache);
		}
		
		// Single tables are looked up by the schema name and object name strings, not by a Schema
		// object.
		Table result = connectionCache.getTable(schema, schemaObject);
		if (result == null) {
			result = metadata.getTable(schema, schemaObject);
			// Whatever the source returned is stored under the same two names, so the next call
			// with those names is answered from the connection cache.
			connectionCache.putTable(schema, schemaObject, result);
		}

		return result;
	}
	
}
