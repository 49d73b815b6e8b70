/*
 * Builds one SQL SELECT for a conjunction of positive literals read from tables, whose arguments
 * must all be variables. Each literal becomes a table aliased t0, t1 and so on; the first column
 * met for a variable binds it, and each later occurrence adds an equality condition. Input
 * variables become columns p0, p1 and so on of a bindings table aliased b, joined to their bound
 * column, and each output variable selects a bound table column or else its bindings column.
 * getSql assembles the text from the lists the constructor fills.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;

/**
 * The SQL query answering a conjunction of literals whose predicates are read
 * from tables: the tables are joined on the shared variables, and the values
 * bound to the input variables come from a bindings table (its name stands at
 * {@link #PARAMETERS_PLACEHOLDER} in the SQL), so no value is written into the
 * SQL text.
 */
public class QueryPlan {

	/** A marker in the SQL of a plan. */
	public static final class Placeholder {
		private final String text;

		Placeholder(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	public static final Placeholder PARAMETERS_PLACEHOLDER = new Placeholder("{PARAMETERS}");

	protected final List<TableRef> tables = new ArrayList<TableRef>();
	protected final List<String> conditions = new ArrayList<String>();
	protected final ColumnDef[] parameters;
	protected final ColumnDescriptor[] columns;

	public QueryPlan(Program program, Literal[] literals, Variable[] inputVariables, Variable[] outputVariables) throws KAON2Exception {
		// Keeps first-occurrence order; each variable maps to the first column that bound it.
		Map<Variable, ColumnReference> bound = new LinkedHashMap<Variable, ColumnReference>();
		for (int i = 0; i < literals.length; i++) {
			Literal literal = literals[i];
			BodyAtom atom = program.getSqlRule(literal.getPredicate());
			if (atom == null || !literal.isPositive())
				throw new KAON2Exception("The literal " + literal + " is not read from a table");
			TableRef table = new TableRef(atom.getSource().getTableName(), "t" + i);
			tables.add(table);
			for (int j = 0; j < literal.getArity(); j++) {
				Term argument = literal.getArgument(j);
				ColumnReference reference = new ColumnReference(table, atom.getColumns()[j]);
				if (!(argument instanceof Variable))
					throw new KAON2Exception("The constant " + argument + " of " + literal + " is not passed to the database");
				// Example: for p(X,Y), q(Y), X binds to the first column of t0 and Y to its
				// second; the Y of q then adds a condition equating t1's first column with t0's
				// second.
				ColumnReference first = bound.get(argument);
				if (first == null)
					bound.put((Variable) argument, reference);
				else
					conditions.add(reference.table.alias + "." + reference.column + " = " + first.table.alias + "." + first.column);
			}
		}
		TableRef bindings = new TableRef(PARAMETERS_PLACEHOLDER.getText(), "b");
		parameters = new ColumnDef[inputVariables.length];
		Map<Variable, ColumnReference> inputs = new LinkedHashMap<Variable, ColumnReference>();
		for (int k = 0; k < inputVariables.length; k++) {
			ColumnReference column = bound.get(inputVariables[k]);
			// An input variable that no literal binds gets type code 1 and no join condition, so
			// it can only be passed through to an output column.
			parameters[k] = new ColumnDef("p" + k, column == null ? 1 : column.getType(), true);
			ColumnReference parameter = new ColumnReference(bindings, parameters[k]);
			inputs.put(inputVariables[k], parameter);
			if (column != null)
				conditions.add("b." + parameters[k] + " = " + column.table.alias + "." + column.column);
		}
		columns = new ColumnDescriptor[outputVariables.length];
		for (int k = 0; k < outputVariables.length; k++) {
			ColumnReference column = bound.get(outputVariables[k]);
			// A table column is preferred, and the bindings column is used only for variables that
			// no literal binds.
			if (column == null)
				column = inputs.get(outputVariables[k]);
			if (column == null)
				throw new KAON2Exception("The variable " + outputVariables[k] + " is not bound by the literals");
			columns[k] = column;
		}
		// The bindings table is added last and only when there are inputs; without them the SQL
		// holds no placeholder.
		if (parameters.length > 0)
			tables.add(bindings);
	}

	public boolean isSatisfiable() {
		return true;
	}

	/**
	 * @return the SELECT statement; the bindings table, if any, is at {@link #PARAMETERS_PLACEHOLDER}
	 */
	public String getSql(DatabaseSpecifics specifics) throws KAON2Exception {
		StringBuffer sql = new StringBuffer("SELECT ");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0)
				sql.append(", ");
			columns[i].appendTo(sql, specifics);
		}
		// With no output columns, SELECT 1 keeps the statement valid and still returns one row per
		// match of the join.
		if (columns.length == 0)
			sql.append('1');
		sql.append(" FROM ");
		// Tables are joined by commas in the FROM clause, and the conditions collected in the
		// constructor supply every join, joined by AND after WHERE.
		for (int i = 0; i < tables.size(); i++)
			sql.append(i == 0 ? "" : ", ").append(tables.get(i).table).append(' ').append(tables.get(i).alias);
		for (int i = 0; i < conditions.size(); i++)
			sql.append(i == 0 ? " WHERE " : " AND ").append(conditions.get(i));
		return sql.toString();
	}

	public ColumnDef[] getParameters() {
		return parameters;
	}

	public ColumnDescriptor[] getColumns() {
		return columns;
	}
}
