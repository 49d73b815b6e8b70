package com.galvaro.extensionalDB.h2.intern.sqlbuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT statement built up from tables, subqueries, select expressions and
 * conditions. The values of conditions are kept as parameters.
 */
public class SqlQuery {
	/** the table of a query over a single table */
	private final String table;
	/**
	 * For a single-table query, entry 0 is the bare table name without an alias. Later entries
	 * carry the alias T plus their index.
	 */
	private final List<String> from = new ArrayList<String>();
	private final List<String> select = new ArrayList<String>();
	private final List<String> where = new ArrayList<String>();
	private final List<Object> parameters = new ArrayList<Object>();

	public SqlQuery() {
		this(null);
	}

	public SqlQuery(String table) {
		this.table = table;
		if (table != null) {
			from.add(table);
		}
	}

	/** @return the name of a column of a fact table */
	public static String column(int column) {
		return "A" + column;
	}

	/** @return the name of a column of the table at the given index of a query */
	public static String column(int table, int column) {
		return "T" + table + "." + column(column);
	}

	/** @return whether this query reads a whole table as it is */
	public boolean isSimpleTable() {
		return table != null && where.isEmpty() && select.isEmpty();
	}

	public int addTable(SqlQuery query) {
		// The alias equals the position in FROM, so the returned index is what column(table,
		// column) refers to. Only the table name of the given query is used; its selects and
		// conditions are dropped.
		from.add(query.table + " T" + from.size());
		return from.size() - 1;
	}

	public int addSubquery(SqlQuery query) {
		from.add("(" + query + ") T" + from.size());
		// Parameters are kept in call order. That order matches the placeholders only if
		// subqueries are added before the first addCondition, since FROM comes before WHERE in the
		// SQL.
		parameters.addAll(query.parameters);
		return from.size() - 1;
	}

	public void addSelectExpression(String expression) {
		select.add(expression);
	}

	public void addSelectColumn(int table, int column) {
		select.add(column(table, column));
	}

	/**
	 * The condition text must hold exactly one placeholder for the parameter added with it.
	 */
	public void addCondition(String condition, Object parameter) {
		where.add(condition);
		parameters.add(parameter);
	}

	/**
	 * Join conditions add no parameter.
	 */
	public void addJoinCondition(JoinCondition condition) {
		where.add(condition.toString());
	}

	/** @return the values of the parameters, in the order of their places */
	public List<Object> getParameters() {
		// This is the live list; changes to it change the query.
		return parameters;
	}

	@Override
	public String toString() {
		StringBuilder sql = new StringBuilder("SELECT ");
		String separator = "";
		for (String expression : select) {
			// Empty expressions are skipped.
			if (expression.length() > 0) {
				sql.append(separator).append(expression);
				separator = ", ";
			}
		}
		// No non-empty select expression means SELECT *.
		if (separator.length() == 0) {
			sql.append('*');
		}
		append(sql, " FROM ", from, ", ");
		append(sql, " WHERE ", where, " AND ");
		return sql.toString();
	}

	/**
	 * An empty list writes nothing, so a query without conditions gets no WHERE.
	 */
	private static void append(StringBuilder sql, String keyword, List<String> parts, String separator) {
		for (int i = 0; i < parts.size(); i++) {
			sql.append(i == 0 ? keyword : separator).append(parts.get(i));
		}
	}
}
