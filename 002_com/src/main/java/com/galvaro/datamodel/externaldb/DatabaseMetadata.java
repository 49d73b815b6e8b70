package com.galvaro.datamodel.externaldb;

import com.galvaro.datamodel.externaldb.dbobject.Column;
import com.galvaro.datamodel.externaldb.dbobject.Index;
import com.galvaro.datamodel.externaldb.dbobject.KeyConstraint;
import com.galvaro.datamodel.externaldb.dbobject.Schema;
import com.galvaro.datamodel.externaldb.dbobject.Table;
import com.galvaro.datamodel.externaldb.dbobject.View;
import com.galvaro.datamodel.externaldb.exception.MetadataException;

import java.util.Collection;

/**
* Read database schema metadata. 
*
*/
public interface DatabaseMetadata {

	/**
	 * Returns all schemas for the database connection.
	 * 
	 * @return Collection of schemas
	 * @throws MetadataException if retrieving the schemas failed.
	 */
   public abstract Collection<Schema> getSchemas() throws MetadataException;

	/**
	 * Returns the tables of the given schema.
	 * @param schema
	 * @return Collection of tables
	 * @throws MetadataException if retrieving the tables failed.
	 */
   public abstract Collection<Table> getTables(Schema schema) throws MetadataException;

   public abstract Collection<Index> getIndexes(Table table) throws MetadataException;
   
   public abstract Collection<View> getViews(Schema schema) throws MetadataException;

   public abstract Collection<KeyConstraint> getPrimaryKeys(Table table) throws MetadataException;
   
   public abstract Collection<KeyConstraint> getForeignKeys(Table table) throws MetadataException;

   public abstract Collection<Column> getColumns(Table table) throws MetadataException;

   public abstract Column getColumn(Table table, String columnname) throws MetadataException;

   public abstract Table getTable(String schema, String tablename) throws MetadataException;
}
