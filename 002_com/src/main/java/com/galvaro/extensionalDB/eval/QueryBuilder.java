/*
 * Compiles flat literals into one SELECT DISTINCT string over the internal fact tables; it returns
 * SQL, not results. Each evaluate call fills a fresh inner Query with FROM entries, WHERE
 * conditions and the column each variable name was first bound to. Positive literals are added
 * first, then negative ones, then builtins, so the later parts can refer to columns bound earlier.
 * Input bindings come either as an OR with one alternative per input tuple or as joins with STORES
 * rows. Constants are only looked up by id, never stored.
 */
package com.galvaro.extensionalDB.eval;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.RetrievalContext;
import com.galvaro.extensionalDB.VariableLevels;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.database.DBAccess;
import com.galvaro.extensionalDB.database.NameLabelGenerator;
import com.galvaro.internalapi.logic.IBuiltinLiteral;
import com.galvaro.utils.DatabaseAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Compiles a rule body into one SELECT over the fact tables of the internal database: positive
 * literals are joined on their shared variables, negative literals become NOT EXISTS
 * subqueries, builtins are translated by the {@link RuleTranslator}, and the input bindings come
 * from stores (table STORES: HANDLE and the value columns V0, V1, ...) or from input tuples.
 * Constants are compared by their object ids, which the database itself assigned; the result
 * selects, for each numbered variable, its object id as V&lt;number&gt;.
 */
public class QueryBuilder {

	public static final int DEFAULT_MODE = 0;

	private static final String STORE_TABLE = "STORES";

	private final DBAccess dbAccess;
	private final RuleTranslator ruleTranslator;

	public QueryBuilder(DatabaseAccessor databaseAccessor, DBAccess dbAccess, IConfig config) {
		this.dbAccess = dbAccess;
		this.ruleTranslator = new RuleTranslator(dbAccess);
	}

	/**
	 * The query for the literals, bound by the input tuples; mapping gives the tuple position of
	 * each variable name.
	 */
	public String evaluate(int runMode, Iterator<ITuple> tuples, Map<String, Integer> mapping, Literal[] literals,
			Collection<Term> ontologyURIs, SortedMap vars, RetrievalContext context, String[] booleanValueVariables)
			throws DataModelException, EvaluationException {
		// The literals are added first so that query.columns knows each variable's column.
		// Example: with mapping {X=0}, X bound to t.C1, and tuples (a) and (b) whose ids are 5 and
		// 8, the query gets ((t.C1 = 5) OR (t.C1 = 8)). A tuple that yields no condition adds 1 =
		// 1, which lets every row through; an unstored value gives -1, so its alternative matches
		// nothing.
		Query query = new Query();
		query.addLiterals(literals);
		List<String> alternatives = new ArrayList<String>();
		while (tuples.hasNext()) {
			Term[] values = tuples.next().getArguments();
			List<String> conditions = new ArrayList<String>();
			for (Map.Entry<String, Integer> entry : mapping.entrySet()) {
				String column = query.columns.get(entry.getKey());
				Term value = entry.getValue() < values.length ? values[entry.getValue()] : null;
				if (column != null && value != null)
					conditions.add(column + " = " + objectId(value, true));
			}
			alternatives.add(conditions.isEmpty() ? "1 = 1" : join(conditions, " AND "));
		}
		if (!alternatives.isEmpty())
			query.where.add("((" + join(alternatives, ") OR (") + "))");
		return query.toSql(vars);
	}

	/**
	 * The query for the literals, bound by the stores of the levels.
	 */
	public String evaluate(int runMode, VariableLevels[] levels, Literal[] literals, Collection<Term> ontologyURIs,
			SortedMap vars, RetrievalContext context, String[] booleanValueVariables)
			throws DataModelException, EvaluationException {
		Query query = new Query();
		// Store columns are bound before the literals, so a literal column for the same variable
		// is joined to the store by an equality. Example: depth 2 with X at position 0 adds STORES
		// s, s.HANDLE = 2, and binds X to s.V0.
		for (VariableLevels level : levels) {
			String alias = query.labels.nextLabel();
			query.from.add(STORE_TABLE + " " + alias);
			query.where.add(alias + ".HANDLE = " + level.getDepth());
			for (Map.Entry<Variable, Integer> entry : level.getLevels().entrySet())
				query.bind(entry.getKey().getVariableName(), alias + ".V" + entry.getValue(), query.where);
		}
		query.addLiterals(literals);
		return query.toSql(vars);
	}

	/** the object id of a ground term; -1, which no object has, for a term not stored */
	private int objectId(Term term, boolean lookupOnly) throws DataModelException {
		// lookupOnly is true at every call here, so compiling a query never adds rows to OBJECTS.
		Integer id = dbAccess.getObject(term, lookupOnly);
		return id == null ? -1 : id.intValue();
	}

	private static String join(List<String> parts, String separator) {
		StringBuilder result = new StringBuilder();
		for (String part : parts)
			result.append(result.length() == 0 ? "" : separator).append(part);
		return result.toString();
	}

	/** one query being compiled */
	private class Query {
		final NameLabelGenerator labels = new NameLabelGenerator(null, null);
		final List<String> from = new ArrayList<String>();
		final List<String> where = new ArrayList<String>();
		/** the column each variable name is bound to */
		final Map<String, String> columns = new HashMap<String, String>();

		/**
		 * The first column bound to a name stays its column; each later one adds an equality to
		 * the given list, which for a negative literal is the list of its own subquery.
		 */
		void bind(String variable, String column, List<String> conditions) {
			String bound = columns.get(variable);
			if (bound == null)
				columns.put(variable, column);
			else
				conditions.add(column + " = " + bound);
		}

		/**
		 * Builtins get their index among the builtins only, not among all literals.
		 */
		void addLiterals(Literal[] literals) throws DataModelException, EvaluationException {
			List<Literal> builtins = new ArrayList<Literal>();
			List<Literal> negatives = new ArrayList<Literal>();
			for (Literal literal : literals) {
				if (literal instanceof IBuiltinLiteral)
					builtins.add(literal);
				else if (!literal.isPositive())
					negatives.add(literal);
				else
					addPredicateLiteral(literal);
			}
			for (Literal literal : negatives)
				addPredicateLiteral(literal);
			for (int i = 0; i < builtins.size(); i++)
				addBuiltin(builtins.get(i), i);
		}

		private void addPredicateLiteral(Literal literal) throws DataModelException, EvaluationException {
			PredicateSymbol p = literal.getPredicateSymbol();
			String table = PredicateNameUtil.tableName(p.getName(), p.getArity());
			String[] columnNames = PredicateNameUtil.columnNames(p.getName(), p.getArity());
			String alias = labels.nextLabel();
			// A positive literal's conditions go straight to the outer WHERE. A negative literal's
			// conditions are collected apart and wrapped in NOT EXISTS, which the equalities from
			// bind tie to the outer query.
			List<String> conditions = literal.isPositive() ? where : new ArrayList<String>();
			if (!NewFLogicStandards.isStandardPredicate(p.getName(), p.getArity())) {
				// getPredicateDBID does not create the predicate, so one never stored gets -1 and
				// matches no row.
				Integer id = dbAccess.getPredicateDBID(p);
				conditions.add(alias + ".PREDICATE = " + (id == null ? -1 : id.intValue()));
			}
			// Example: p(X, a), with p a non-standard predicate of arity 2 and id 3 and a of id 9,
			// adds FACTS2 t, t.PREDICATE = 3 and t.C2 = 9, and binds X to t.C1.
			Term[] arguments = literal.getArguments();
			for (int i = 0; i < arguments.length; i++) {
				String column = alias + "." + columnNames[i];
				if (arguments[i] instanceof Variable) {
					String name = ((Variable) arguments[i]).getVariableName();
					// Because a negative literal may only use bound variables, bind never records
					// a new name for it and only adds equalities.
					if (!literal.isPositive() && !columns.containsKey(name))
						throw new EvaluationException("Unbound variable in negative literal " + literal);
					bind(name, column, conditions);
				} else if (arguments[i].isGround())
					conditions.add(column + " = " + objectId(arguments[i], true));
				else
					throw new EvaluationException("Not a flat literal " + literal);
			}
			if (literal.isPositive())
				from.add(table + " " + alias);
			else
				where.add("NOT EXISTS (SELECT 1 FROM " + table + " " + alias
						+ (conditions.isEmpty() ? "" : " WHERE " + join(conditions, " AND ")) + ")");
		}

		private void addBuiltin(Literal literal, int index) throws DataModelException, EvaluationException {
			PredicateSymbol p = literal.getPredicateSymbol();
			// Templates are keyed by the name followed by the arity, so a builtin lt of arity 2 is
			// looked up as lt2.
			if (!RuleTranslator.predicateTemplates.containsKey(p.getName() + p.getArity()))
				throw new EvaluationException("No translation for " + literal);
			Map<String, String> values = new HashMap<String, String>();
			// Only arguments that are already bound reach the translator, keyed by the variable's
			// string form and mapped to their columns.
			for (Term argument : literal.getArguments())
				if (argument instanceof Variable && columns.containsKey(((Variable) argument).getVariableName()))
					values.put(argument.toString(), columns.get(((Variable) argument).getVariableName()));
			ExecutionFlags translation = ruleTranslator.translateLiteral(literal, values, index, index);
			if (translation == null)
				throw new EvaluationException("No translation for " + literal);
			if (translation.text() != null && translation.text().length() > 0)
				where.add(translation.text());
			// A variable first bound by the builtin takes the first column its translation lists;
			// a name that is already bound keeps its column.
			for (Object o : translation.groups().entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				List uses = (List) entry.getValue();
				if (!uses.isEmpty() && uses.get(0) != null && !columns.containsKey(entry.getKey()))
					columns.put((String) entry.getKey(), (String) uses.get(0));
			}
		}

		String toSql(SortedMap vars) throws EvaluationException {
			// A query needs at least one table, which comes from a positive literal or a store
			// level.
			if (from.isEmpty())
				throw new EvaluationException("Nothing to select from");
			List<String> select = new ArrayList<String>();
			// Each entry of vars becomes V<key>. Example: {0=X, 1=Y}, with X bound to t.C1 and Y
			// unbound, selects t.C1 AS V0, NULL AS V1. With no entries the query selects 1, which
			// only tells whether any row matches.
			for (Object o : vars.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				String column = columns.get(((Variable) entry.getValue()).getVariableName());
				select.add((column == null ? "NULL" : column) + " AS V" + entry.getKey());
			}
			if (select.isEmpty())
				select.add("1");
			return "SELECT DISTINCT " + join(select, ", ") + " FROM " + join(from, ", ")
					+ (where.isEmpty() ? "" : " WHERE " + join(where, " AND "));
		}
	}
}
