/*
 * Opens one JDBC connection at construction and acts as its own metadata reader, type mapper, SQL
 * dialect and data access object; the getters for these roles return this. Metadata methods copy
 * DatabaseMetaData result sets into Schema, Table, Column, Index and KeyConstraint objects and
 * wrap any SQLException in MetadataException with the database name. Data access runs SQL text
 * directly, as a batch of prepared rows, or as a query copied into an array. SQL fragments are
 * built through quoteIdentifier, which subclasses override along with buildUrl and getNowFunction,
 * so one override changes quoting everywhere. The query translator is created on first request and
 * then shared.
 */
package com.galvaro.datamodel.externaldb.impl.otherdatabase;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.externaldb.DatabaseConnection;
import com.galvaro.datamodel.externaldb.DatabaseMetadata;
import com.galvaro.datamodel.externaldb.QueryTranslator;
import com.galvaro.datamodel.externaldb.SqlDialect;
import com.galvaro.datamodel.externaldb.TableDataAccess;
import com.galvaro.datamodel.externaldb.TypeMapper;
import com.galvaro.datamodel.externaldb.dbobject.Column;
import com.galvaro.datamodel.externaldb.dbobject.Index;
import com.galvaro.datamodel.externaldb.dbobject.KeyConstraint;
import com.galvaro.datamodel.externaldb.dbobject.Schema;
import com.galvaro.datamodel.externaldb.dbobject.Table;
import com.galvaro.datamodel.externaldb.dbobject.View;
import com.galvaro.datamodel.externaldb.exception.ExternalDatabaseException;
import com.galvaro.datamodel.externaldb.exception.MetadataException;
import com.galvaro.datamodel.externaldb.exception.PoolException;
import com.galvaro.datamodel.externaldb.exception.SqlDialectException;
import com.galvaro.datamodel.externaldb.exception.ValueConversionException;
import com.galvaro.datamodel.externaldb.impl.defaultimpl.SqlBuiltinTranslator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A connection to any database with a JDBC driver. The host is the JDBC URL.
 * The vendor connections extend it with their URL form, quoting and types;
 * they too take a host that is already a JDBC URL as it is.
 */
public class GenericConnection implements DatabaseConnection, DatabaseMetadata, TypeMapper, SqlDialect, TableDataAccess {

	/**
	 * Matched after upper-casing by isReservedWord, so "order" and "Order" both count as reserved.
	 */
	private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList("SELECT", "FROM", "WHERE", "TABLE", "ORDER",
		"GROUP", "BY", "USER", "KEY", "INDEX", "VALUE", "DATE", "TIME", "TIMESTAMP", "CHECK", "COLUMN", "AND", "OR", "NOT"));

	protected final IConfig config;
	protected final String databaseName;
	protected final Connection connection;
	/**
	 * Null until the first getQueryTranslator call creates it.
	 */
	protected QueryTranslator queryTranslator;

	public GenericConnection(IConfig config, String dbHost, String dbUser, String dbPassword, String dbName) throws PoolException {
		this.config = config;
		this.databaseName = dbName;
		// A host starting with "jdbc:" is used unchanged; any other host goes through buildUrl.
		// buildUrl runs inside this constructor, before a subclass's own fields are set, so an
		// override must work only from its arguments.
		String url = dbHost.startsWith("jdbc:") ? dbHost : buildUrl(dbHost, dbName);
		try {
			connection = DriverManager.getConnection(url, dbUser, dbPassword);
		} catch (SQLException e) {
			// The exception carries the URL that failed, whichever way it was formed.
			throw new PoolException(url, e);
		}
	}

	/**
	 * @return the JDBC URL for a host and database name; the generic connection
	 *         takes the host as the URL
	 */
	protected String buildUrl(String dbHost, String dbName) {
		return dbHost;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	/**
	 * The database name, not the SQL, is attached to a failure here.
	 */
	public void close() throws ExternalDatabaseException {
		try {
			connection.close();
		} catch (SQLException e) {
			throw new ExternalDatabaseException(databaseName, e);
		}
	}

	public DatabaseMetadata getMetadata() {
		return this;
	}

	public TypeMapper getTypeMapper() {
		return this;
	}

	public SqlDialect getDialect() {
		return this;
	}

	/**
	 * Synchronized so that concurrent first callers create one translator between them and all
	 * later callers get that same instance.
	 */
	public synchronized QueryTranslator getQueryTranslator() {
		if (queryTranslator == null)
			queryTranslator = new SqlBuiltinTranslator(this);
		return queryTranslator;
	}

	public TableDataAccess getDataAccess() {
		return this;
	}

	// --- metadata

	public Collection<Schema> getSchemas() throws MetadataException {
		Collection<Schema> result = new ArrayList<Schema>();
		try {
			// Column 1 of the JDBC schemas result is the schema name; the result set is closed in
			// the finally block even when reading fails.
			ResultSet rs = connection.getMetaData().getSchemas();
			try {
				while (rs.next())
					result.add(new Schema(rs.getString(1)));
			} finally {
				rs.close();
			}
		} catch (SQLException e) {
			throw new MetadataException(databaseName, e);
		}
		return result;
	}

	public Collection<Table> getTables(Schema schema) throws MetadataException {
		// Returns a copy, so the caller can change it without touching readTables' list.
		return new ArrayList<Table>(readTables(schema.getSchema(), null, "TABLE"));
	}

	public Collection<View> getViews(Schema schema) throws MetadataException {
		Collection<View> result = new ArrayList<View>();
		// Views are read as tables of type "VIEW" and rewrapped as View objects with the same
		// schema and name.
		for (Table t : readTables(schema.getSchema(), null, "VIEW"))
			result.add(new View(t.getSchema(), t.getName()));
		return result;
	}

	public Table getTable(String schema, String tablename) throws MetadataException {
		// The name goes to JDBC as a pattern with no type filter, so when several rows match only
		// the first is returned; no match gives null.
		List<Table> tables = readTables(schema, tablename, null);
		return tables.isEmpty() ? null : tables.get(0);
	}

	private List<Table> readTables(String schema, String name, String type) throws MetadataException {
		List<Table> result = new ArrayList<Table>();
		try {
			// A null catalog does not narrow the search, a null schema or name matches all, and a
			// null type means all table types.
			ResultSet rs = connection.getMetaData().getTables(null, schema, name, type == null ? null : new String[] { type });
			try {
				while (rs.next())
					result.add(new Table(rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME")));
			} finally {
				rs.close();
			}
		} catch (SQLException e) {
			throw new MetadataException(databaseName, e);
		}
		return result;
	}

	public Collection<Column> getColumns(Table table) throws MetadataException {
		Collection<Column> result = new ArrayList<Column>();
		try {
			// A null column pattern asks JDBC for every column of the table.
			ResultSet rs = connection.getMetaData().getColumns(null, table.getSchema(), table.getName(), null);
			try {
				while (rs.next())
					result.add(new Column(table, rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME")));
			} finally {
				rs.close();
			}
		} catch (SQLException e) {
			throw new MetadataException(databaseName, e);
		}
		return result;
	}

	/**
	 * Reads all columns from the database on each call and returns the first whose name matches
	 * ignoring case, or null.
	 */
	public Column getColumn(Table table, String columnname) throws MetadataException {
		for (Column column : getColumns(table))
			if (column.getName().equalsIgnoreCase(columnname))
				return column;
		return null;
	}

	public Collection<Index> getIndexes(Table table) throws MetadataException {
		Map<String, Index> result = new LinkedHashMap<String, Index>();
		try {
			// unique=false asks for all indexes, not only unique ones, and approximate=true allows
			// cached statistics.
			ResultSet rs = connection.getMetaData().getIndexInfo(null, table.getSchema(), table.getName(), false, true);
			try {
				while (rs.next()) {
					String name = rs.getString("INDEX_NAME");
					// Rows with a null index name carry table statistics rather than an index
					// column and are skipped.
					if (name == null)
						continue;
					// JDBC gives one row per index column, so rows are grouped by name; rows
					// (IX1,A), (IX1,B), (IX2,C) yield IX1 with [A, B] and IX2 with [C], in
					// first-seen order kept by LinkedHashMap. Uniqueness comes from the first row
					// of each index.
					Index index = result.get(name);
					if (index == null)
						result.put(name, index = new Index(table, name, !rs.getBoolean("NON_UNIQUE"), new ArrayList<String>()));
					index.getColumnNames().add(rs.getString("COLUMN_NAME"));
				}
			} finally {
				rs.close();
			}
		} catch (SQLException e) {
			throw new MetadataException(databaseName, e);
		}
		return result.values();
	}

	public Collection<KeyConstraint> getPrimaryKeys(Table table) throws MetadataException {
		Collection<KeyConstraint> result = new ArrayList<KeyConstraint>();
		try {
			ResultSet rs = connection.getMetaData().getPrimaryKeys(null, table.getSchema(), table.getName());
			try {
				// One KeyConstraint per key column, with no referenced table or column, so a
				// two-column key yields two constraints sharing one PK_NAME.
				while (rs.next())
					result.add(new KeyConstraint(rs.getString("PK_NAME"), table, rs.getString("COLUMN_NAME"), null, null));
			} finally {
				rs.close();
			}
		} catch (SQLException e) {
			throw new MetadataException(databaseName, e);
		}
		return result;
	}

	public Collection<KeyConstraint> getForeignKeys(Table table) throws MetadataException {
		Collection<KeyConstraint> result = new ArrayList<KeyConstraint>();
		try {
			DatabaseMetaData md = connection.getMetaData();
			ResultSet rs = md.getImportedKeys(null, table.getSchema(), table.getName());
			try {
				// Each imported key column becomes one constraint whose referenced table is a new
				// Table built from the PKTABLE schema and name.
				while (rs.next())
					result.add(new KeyConstraint(rs.getString("FK_NAME"), table, rs.getString("FKCOLUMN_NAME"),
						new Table(rs.getString("PKTABLE_SCHEM"), rs.getString("PKTABLE_NAME")), rs.getString("PKCOLUMN_NAME")));
			} finally {
				rs.close();
			}
		} catch (SQLException e) {
			throw new MetadataException(databaseName, e);
		}
		return result;
	}

	// --- data access

	public void execute(String sql) throws ExternalDatabaseException {
		try {
			Statement st = connection.createStatement();
			try {
				st.execute(sql);
			} finally {
				st.close();
			}
		} catch (SQLException e) {
			// The failing SQL text, not the database name, is attached to the exception.
			throw new ExternalDatabaseException(sql, e);
		}
	}

	public void insertRows(String sql, Object[][] variables) throws ExternalDatabaseException {
		try {
			PreparedStatement ps = connection.prepareStatement(sql);
			try {
				// Each row's values bind to parameters 1 to n in order before the row is added to
				// the batch; all rows then run in one executeBatch. JDBC keeps parameter values
				// until reset, so a row shorter than the statement reuses the remaining values of
				// the row before.
				for (Object[] row : variables) {
					for (int i = 0; i < row.length; i++)
						ps.setObject(i + 1, row[i]);
					ps.addBatch();
				}
				ps.executeBatch();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new ExternalDatabaseException(sql, e);
		}
	}

	public Object[][] query(String sql) throws ExternalDatabaseException {
		List<Object[]> rows = new ArrayList<Object[]>();
		try {
			Statement st = connection.createStatement();
			try {
				ResultSet rs = st.executeQuery(sql);
				// The row width comes from the result metadata, and values are read with 1-based
				// getObject, so index i of a row holds SQL column i+1.
				int width = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] row = new Object[width];
					for (int i = 0; i < width; i++)
						row[i] = rs.getObject(i + 1);
					rows.add(row);
				}
			} finally {
				// Closing the statement also closes its result set under JDBC rules.
				st.close();
			}
		} catch (SQLException e) {
			throw new ExternalDatabaseException(sql, e);
		}
		// A query with no rows returns a zero-length array, not null.
		return rows.toArray(new Object[rows.size()][]);
	}

	public void flush() throws ExternalDatabaseException {
		try {
			// Only commits when autocommit is off; with autocommit on, each statement was already
			// committed.
			if (!connection.getAutoCommit())
				connection.commit();
		} catch (SQLException e) {
			throw new ExternalDatabaseException(databaseName, e);
		}
	}

	// --- types

	public String getColumnDefinition(String name, String type, String[] parameters) {
		// ("price", "DECIMAL", {"10", "2"}) gives "price" DECIMAL(10,2); null or empty parameters
		// add no parentheses.
		StringBuilder sb = new StringBuilder(quoteIdentifier(name)).append(' ').append(type);
		if (parameters != null && parameters.length > 0) {
			sb.append('(');
			for (int i = 0; i < parameters.length; i++)
				sb.append(i == 0 ? "" : ",").append(parameters[i]);
			sb.append(')');
		}
		return sb.toString();
	}

	public String getTypeDeclaration(String kaonname, String data, String[] allowednulls) {
		// integer, int and long map to BIGINT; double, float and decimal to DOUBLE PRECISION;
		// boolean to SMALLINT; any other name to VARCHAR with data as its length, e.g. ("string",
		// null) gives VARCHAR(255).
		String type = kaonname.equals("integer") || kaonname.equals("int") || kaonname.equals("long") ? "BIGINT"
			: kaonname.equals("double") || kaonname.equals("float") || kaonname.equals("decimal") ? "DOUBLE PRECISION"
			: kaonname.equals("boolean") ? "SMALLINT" : "VARCHAR(" + (data == null ? "255" : data) + ")";
		// NOT NULL is added unless allowednulls has at least one element, so ("integer", null,
		// null) gives "BIGINT NOT NULL".
		return allowednulls != null && allowednulls.length > 0 ? type : type + " NOT NULL";
	}

	public boolean isReservedWord(String word) {
		return RESERVED.contains(word.toUpperCase());
	}

	public boolean needsQuoting(String word) {
		// Quotes reserved words and anything not a plain identifier: "order" and "my col" and
		// "1abc" need quoting, "_x1" does not.
		return isReservedWord(word) || !word.matches("[A-Za-z_][A-Za-z0-9_]*");
	}

	public String getTypeName(int sqlType) throws ValueConversionException {
		switch (sqlType) {
			case Types.INTEGER: return "INTEGER";
			case Types.BIGINT: return "BIGINT";
			case Types.SMALLINT: return "SMALLINT";
			case Types.DOUBLE: return "DOUBLE PRECISION";
			case Types.DECIMAL: return "DECIMAL";
			case Types.VARCHAR: return "VARCHAR";
			case Types.CHAR: return "CHAR";
			case Types.CLOB: return "CLOB";
			case Types.DATE: return "DATE";
			case Types.TIMESTAMP: return "TIMESTAMP";
			// Any type code outside the ten listed above is rejected rather than given a guessed
			// name.
			default: throw new ValueConversionException("unknown SQL type " + sqlType);
		}
	}

	public Object toDatabaseValue(Term term, Column column) throws ValueConversionException {
		// Only constants convert; a variable or other term has no single database value.
		if (!(term instanceof Constant))
			throw new ValueConversionException("not a constant: " + term);
		Object value = ((Constant) term).getValue();
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue() ? 1 : 0;
		return value;
	}

	public String toLiteral(Term term, Column column) throws ValueConversionException {
		Object value = toDatabaseValue(term, column);
		if (value instanceof Number)
			return value.toString();
		// Numbers, including converted booleans, stay unquoted; other values are quoted with inner
		// quotes doubled, so O'Brien becomes 'O''Brien'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	public Term fromDatabaseValue(Object databaseValue, IConfig config) {
		// BigDecimal becomes a double, any java.util.Date (java.sql dates and timestamps included)
		// its toString text, and a Clob its full text, before config turns the value into a
		// constant.
		if (databaseValue instanceof java.math.BigDecimal)
			databaseValue = ((java.math.BigDecimal) databaseValue).doubleValue();
		else if (databaseValue instanceof java.util.Date)
			databaseValue = databaseValue.toString();
		else if (databaseValue instanceof java.sql.Clob)
			databaseValue = readClob((java.sql.Clob) databaseValue);
		return config.constant(databaseValue);
	}

	private static String readClob(java.sql.Clob clob) {
		try {
			// Clob positions are 1-based, so this reads from the first character for the whole
			// length; the SQLException is rethrown unchecked because this method declares none.
			return clob.getSubString(1, (int) clob.length());
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isCompatible(Term term, Column column) throws ValueConversionException {
		if (!(term instanceof Constant))
			return false;
		Object value = ((Constant) term).getValue();
		// Compatibility goes by the column's JDBC type code: numeric types need a Number, BIT and
		// BOOLEAN a Boolean, and every other type, dates included, a String; a constant 5 against
		// a VARCHAR column gives false.
		switch (column.getSQLDatatype()) {
			case Types.INTEGER: case Types.BIGINT: case Types.SMALLINT: case Types.TINYINT:
			case Types.DOUBLE: case Types.FLOAT: case Types.REAL: case Types.DECIMAL: case Types.NUMERIC:
				return value instanceof Number;
			case Types.BIT: case Types.BOOLEAN:
				return value instanceof Boolean;
			default:
				return value instanceof String;
		}
	}

	// --- dialect

	public String getTableSuffix() {
		return "";
	}

	public String buildUniqueConstraint(String tableName, Column[] columns) throws SqlDialectException {
		// An empty column array would produce "ADD UNIQUE ()", so it is refused first.
		if (columns.length == 0)
			throw new SqlDialectException("no columns for a unique constraint on " + tableName);
		// Table T with columns A and B gives ALTER TABLE "T" ADD UNIQUE ("A", "B") under the
		// default quoting.
		StringBuilder sb = new StringBuilder("ALTER TABLE ").append(quoteIdentifier(tableName)).append(" ADD UNIQUE (");
		for (int i = 0; i < columns.length; i++)
			sb.append(i == 0 ? "" : ", ").append(quoteIdentifier(columns[i].getName()));
		return sb.append(')').toString();
	}

	public String quoteIdentifier(String identifier) {
		return '"' + identifier + '"';
	}

	public String getNowFunction() {
		return "CURRENT_TIMESTAMP";
	}

	public String getColumnAlias(Column column, String tableReferences) {
		// The table reference is used unquoted: column C under reference t0 gives t0."C".
		return tableReferences + "." + quoteIdentifier(column.getName());
	}

	public String getTableAlias(Table table, String tableReferences) {
		// Schema S, table T and reference t0 give "S"."T" t0; a null schema leaves the prefix out.
		return (table.getSchema() == null ? "" : quoteIdentifier(table.getSchema()) + ".") + quoteIdentifier(table.getName()) + " "
			+ tableReferences;
	}

	public String buildJoinCondition(Column primaryColumn, String primaryColumnAlias, Column foreingColumn, String foreignColumnAlias) {
		// Aliases t0."ID" and t1."PID" give t0."ID" = t1."PID".
		return primaryColumnAlias + " = " + foreignColumnAlias;
	}

	public String buildComparison(Column column, String columnAlias, String value) {
		// The value is inserted as given, so it must already be an SQL literal such as one from
		// toLiteral.
		return columnAlias + " = " + value;
	}
}
