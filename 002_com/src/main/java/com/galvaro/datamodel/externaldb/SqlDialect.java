package com.galvaro.datamodel.externaldb;

import com.galvaro.datamodel.externaldb.dbobject.Column;
import com.galvaro.datamodel.externaldb.dbobject.Table;
import com.galvaro.datamodel.externaldb.exception.SqlDialectException;

/**
 * SqlDialect contains functions to generate databasespecific SQL statements.
 *
 */
public interface SqlDialect {

	/**
	 * Suffix of a table
	 * @return Suffix of a table
	 */
	public String getTableSuffix() throws SqlDialectException;

	
	 /**
	  * Function to create a Unique Constraint in a create table statement.
	  * @param tableName Name of table or view
	  * @param columns Columns with unique constraints
	  * @return SQL Fragment that defines a unique constraint
	  */
    public String buildUniqueConstraint(String tableName, Column[] columns)
            throws SqlDialectException;

	/**
	 * Escapes an identifier
	 * @param identifier to escape
	 * @return Escaped identifier
	 */
    public String quoteIdentifier(String identifier) throws SqlDialectException;
	
	/**
	 * Returns the function to retrieve the current date
	 * @return Name of the function to retrieve the current date
	 */
    public String getNowFunction() throws SqlDialectException;
	
	/**
	 * Return an alias for a re-used column
	 * @param column column in source
	 * @return new name for the column
	 */
	public String getColumnAlias(Column column, String tableReferences) throws SqlDialectException;
	
	/**
	 * Return an alias for a re-used table
	 * @param table table in source
	 * @return new name for the table
	 */
	public String getTableAlias(Table table, String tableReferences) throws SqlDialectException;
	/**
	 * Builds a join condition for a SQL statement
	 * @param primaryColumn
	 * @param primaryColumnAlias
	 * @param foreingColumn
	 * @param foreignColumnAlias
	 * @return Join condition for the FROM portion of the SQL statement
	 * @throws SqlDialectException
	 */
    public abstract String buildJoinCondition(Column primaryColumn,
            String primaryColumnAlias, Column foreingColumn,
            String foreignColumnAlias) throws SqlDialectException;
	
	/**
	 * Builds a comparison statement
	 * @param column Type of column
	 * @param columnAlias Column Reference
	 * @return Comparison reference
	 * @throws SqlDialectException
	 */
    public abstract String buildComparison(Column column, String columnAlias,
            String value) throws SqlDialectException;

}
