package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.IRestriction;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.h2.util.ConnectionPool;
import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.util.RestrictionUtil;
import com.galvaro.utils.SimpleList;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * The facts of an H2 database: each predicate has a table whose columns hold
 * the IDs of the terms of its facts; the terms are kept in a table of their
 * own (see {@link StoreContext}). Transactions and the connections are those
 * of an {@link H2ExtensionalStore}.
 */
public class H2Store {

	private static final Logger log = Logger.getLogger(H2Store.class);

	protected final ConnectionSettings settings;

	private final H2ExtensionalStore extensionalStore;

	private final DataSource dataSource;

	private final JdbcOperations jdbc;

	private final RelationalStore relationalStore;

	/** the IDs of the terms */
	protected final TermIndex termIds;

	/**
	 * Read and written only under this object's lock.
	 */
	private final Map<PredicateSymbol, Integer> predicateIds = new HashMap<PredicateSymbol, Integer>();

	private boolean inferencingMode;

	public H2Store(ConnectionSettings settings, boolean inferencingMode) throws KAON2Exception {
		this.settings = settings;
		this.inferencingMode = inferencingMode;
		DataSource dataSource = settings.dataSource;
		// Without a pool, all operations share one connection. The true flag suppresses close, so
		// later close calls leave it open.
		if (!settings.usePool) {
			try {
				dataSource = new SingleConnectionDataSource(dataSource.getConnection(), true);
			} catch (SQLException e) {
				throw new DataModelException(e);
			}
		}
		this.dataSource = dataSource;
		// The store and jdbc use that same data source, and so the same connection when there is
		// no pool.
		extensionalStore = new H2ExtensionalStore(dataSource);
		extensionalStore.setAutoCommit(settings.autoCommit);
		jdbc = extensionalStore.getJdbcOperations().getJdbcOperations();
		relationalStore = new RelationalStore(new TableMaintenance(), new NamingScheme(settings.rewriteNames));
		termIds = new TermIndex(new StoreContext(extensionalStore));
	}

	// ---------------------------------------------------------------- schema

	/**
	 * @return the version of the database the schema was created or brought
	 *         to, <code>null</code> if it has no schema yet
	 */
	public String getDatabaseInfo() throws DataModelException {
		// Without the INFO table in the current schema there is no version to read.
		if (jdbc.queryForInt("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA() AND TABLE_NAME = ?",
				TableMaintenance.INFO) == 0) {
			return null;
		}
		List<String> versions = jdbc.queryForList("SELECT VERSION FROM " + TableMaintenance.INFO, String.class);
		// An INFO table with no rows also gives null.
		return versions.isEmpty() ? null : versions.get(0);
	}

	public void createSchema() throws KAON2Exception {
		extensionalStore.executeInTransaction(new InitOperation(relationalStore));
	}

	/** Records the schema version the database is brought to. */
	public void applySchema(String version) throws KAON2Exception {
		// Updates every INFO row; with no row, nothing is recorded.
		jdbc.update("UPDATE " + TableMaintenance.INFO + " SET VERSION = ?", version);
	}

	/**
	 * Reads the predicates of the database; their tables are renamed if they
	 * were stored under another naming, and created where missing.
	 */
	public void initialize() throws KAON2Exception {
		List<Boolean> stored = jdbc.queryForList("SELECT REWRITE_NAMES FROM " + TableMaintenance.INFO, Boolean.class);
		NamingScheme naming = relationalStore.naming;
		// If the stored flag differs from the configured naming, the tables are first renamed from
		// the stored naming to the current one. A null or absent flag skips this.
		if (!stored.isEmpty() && stored.get(0) != null && stored.get(0).booleanValue() != naming.rewriteNames) {
			extensionalStore.executeInTransaction(new RenameNamingOperation(relationalStore,
					new NamingScheme(stored.get(0)), naming));
		}
		// This runs every time, after any rename, so tables follow the current naming and absent
		// ones are created.
		extensionalStore.executeInTransaction(new ApplyNamingOperation(relationalStore, naming));
		loadPredicates();
	}

	private synchronized void loadPredicates() {
		// Cleared first, so predicates no longer in the database leave the cache.
		predicateIds.clear();
		for (Map<String, Object> row : jdbc.queryForList("SELECT ID, NAME, ARITY FROM " + TableMaintenance.PREDICATES)) {
			PredicateSymbol p = KAON2Manager.factory().predicateSymbol((String) row.get("NAME"),
					((Number) row.get("ARITY")).intValue());
			predicateIds.put(p, ((Number) row.get("ID")).intValue());
		}
	}

	public boolean isPersistent() {
		// DATABASE_PATH() is null for an in-memory H2 database.
		return jdbc.queryForObject("SELECT DATABASE_PATH()", String.class) != null;
	}

	public void close() {
		extensionalStore.close();
		// Without a pool, a ConnectionPool given as the data source is shut down as well; with a
		// pool, it is left running.
		if (!settings.usePool && settings.dataSource instanceof ConnectionPool) {
			((ConnectionPool) settings.dataSource).shutdown();
		}
	}

	// ---------------------------------------------------------------- transactions

	public void transactionBegin() {
		extensionalStore.beginTransaction();
	}

	public void transactionCommit() throws DataModelException {
		extensionalStore.commitTransaction();
	}

	/** Rolls back; the IDs of terms and predicates are read anew. */
	public void transactionRollback() throws DataModelException {
		extensionalStore.rollbackTransaction();
		// Cached ids may name rows the rollback removed, so both caches are dropped and the
		// predicates are read again.
		termIds.clear();
		loadPredicates();
	}

	/** Nothing to prepare for bulk loading into H2. */
	public void preLoading() {
	}

	/** After bulk loading the statistics of the tables are rebuilt. */
	public void postLoading() throws KAON2Exception {
		// The same operation garbageCollect runs at its end.
		extensionalStore.executeInTransaction(new DatabaseOperation(relationalStore.store));
	}

	// ---------------------------------------------------------------- predicates

	private synchronized Integer getPredicateId(PredicateSymbol p) {
		return predicateIds.get(p);
	}

	/**
	 * @return the ID of the predicate; a new predicate gets an ID and a table,
	 *         on a connection of their own as creating a table would commit
	 *         the running transaction
	 */
	private synchronized int getOrCreatePredicateId(PredicateSymbol p) throws KAON2Exception {
		// Ids are MAX + 1, starting at 1 for an empty table; for example, ids 1, 2 and 5 give 6.
		Integer id = predicateIds.get(p);
		if (id == null) {
			try {
				Connection connection = dataSource.getConnection();
				try {
					// This template never closes the connection; the finally block does, even when
					// the insert or the table creation fails.
					JdbcTemplate own = new JdbcTemplate(new SingleConnectionDataSource(connection, true));
					id = own.queryForInt("SELECT COALESCE(MAX(ID), 0) + 1 FROM " + TableMaintenance.PREDICATES);
					own.update("INSERT INTO " + TableMaintenance.PREDICATES + " VALUES (?, ?, ?)", id, p.getName(),
							p.getArity());
					relationalStore.store.createTable(own, table(id, p), p.getArity());
				} finally {
					connection.close();
				}
			} catch (SQLException e) {
				throw new DataModelException(e);
			}
			// The id is cached only after its table exists; a failure leaves no cache entry.
			predicateIds.put(p, id);
		}
		return id;
	}

	private String table(int id, PredicateSymbol p) {
		return relationalStore.naming.tableName(id, p.getName(), p.getArity());
	}

	private String table(PredicateSymbol p) {
		Integer id = getPredicateId(p);
		// Null for a predicate without an id, which callers must check.
		return id == null ? null : table(id, p);
	}

	public synchronized Set<PredicateSymbol> getPredicateSymbols() {
		// A copy, so callers can iterate while predicates are added or removed.
		return new HashSet<PredicateSymbol>(predicateIds.keySet());
	}

	/** @return the predicates with facts that contain the term */
	public List<PredicateSymbol> getPredicateSymbolsFor(Term term) throws KAON2Exception {
		List<PredicateSymbol> result = new ArrayList<PredicateSymbol>();
		Integer id = termIds.getId(term);
		// A term without an id is in no fact.
		if (id != null) {
			for (PredicateSymbol p : getPredicateSymbols()) {
				// Arity 0 is skipped. Arity 3 gives "A0 = ? OR A1 = ? OR A2 = ?" with the id bound
				// three times.
				if (p.getArity() > 0 && jdbc.queryForInt("SELECT COUNT(*) FROM " + table(p) + " WHERE "
						+ anyColumn(p.getArity()), repeat(id, p.getArity())) > 0) {
					result.add(p);
				}
			}
		}
		return result;
	}

	/** @return the name of the table of the predicate with the given name */
	public String resolveName(String predicateName) {
		// Matches by name only; if the name has several arities, the first predicate found in set
		// order wins.
		for (PredicateSymbol p : getPredicateSymbols()) {
			if (p.getName().equals(predicateName)) {
				return table(p);
			}
		}
		return null;
	}

	/** The store evaluates no predicates itself. */
	public Set<PredicateSymbol> getEvaluablePredicateSymbols() {
		return Collections.emptySet();
	}

	/** The store evaluates no rules itself. */
	public Set<Term> getEvaluableRules() {
		return Collections.emptySet();
	}

	public boolean isInferencingModeOn() {
		return inferencingMode;
	}

	public void setInferencingMode(boolean value) {
		inferencingMode = value;
	}

	public void renamePredicate(PredicateSymbol from, PredicateSymbol to) throws KAON2Exception {
		Integer id = getPredicateId(from);
		if (id == null) {
			return;
		}
		// Facts are copied to the new predicate before its old table is dropped.
		for (ITuple fact : select(from, null, false)) {
			addFact(to, fact);
		}
		jdbc.execute("DROP TABLE " + table(id, from));
		jdbc.update("DELETE FROM " + TableMaintenance.PREDICATES + " WHERE ID = ?", id);
		// The cache is changed only under the lock.
		synchronized (this) {
			predicateIds.remove(from);
		}
	}

	// ---------------------------------------------------------------- modules

	public void createModule(Term module) throws KAON2Exception {
		int id = getOrCreateTermId(module);
		jdbc.update("MERGE INTO " + TableMaintenance.MODULES + " VALUES (?)", id);
	}

	/** Removes the module and the facts whose last argument it is. */
	public void removeModule(Term module) throws KAON2Exception {
		Integer id = termIds.getId(module);
		if (id == null) {
			return;
		}
		for (PredicateSymbol p : getPredicateSymbols()) {
			if (p.getArity() > 0) {
				// The module is the last column; for example, arity 3 deletes rows where A2 equals
				// the id.
				jdbc.update("DELETE FROM " + table(p) + " WHERE A" + (p.getArity() - 1) + " = ?", id);
			}
		}
		jdbc.update("DELETE FROM " + TableMaintenance.MODULES + " WHERE ID = ?", id);
	}

	/** Moves the facts of a module (its last argument) to another. */
	public void renameModule(Term from, Term to) throws KAON2Exception {
		if (termIds.getId(from) == null) {
			return;
		}
		for (PredicateSymbol p : getPredicateSymbols()) {
			if (p.getArity() > 0) {
				// Only the last position, and only facts whose last argument is from, are
				// rewritten.
				renameTerm(p, new Term[] { from }, from, to, new int[] { p.getArity() - 1 }, null);
			}
		}
		jdbc.update("DELETE FROM " + TableMaintenance.MODULES + " WHERE ID = ?", termIds.getId(from));
		// Runs after the move; it gives to an id and records it as a module.
		createModule(to);
	}

	// ---------------------------------------------------------------- terms

	private int getOrCreateTermId(Term t) throws KAON2Exception {
		try {
			return termIds.getOrCreateId(t, true);
		} catch (ObjectNotFoundException e) {
			throw new DataModelException(e);
		}
	}

	/** @return whether a fact contains the term */
	public boolean existsTerm(Term term) throws DataModelException {
		try {
			return !getPredicateSymbolsFor(term).isEmpty();
		} catch (DataModelException e) {
			throw e;
		} catch (KAON2Exception e) {
			throw new DataModelException(e);
		}
	}

	/** Renames the term in every column of every fact. */
	public void renameTerm(Term from, Term to, TermReplaceProgress trp) throws KAON2Exception {
		for (PredicateSymbol p : getPredicateSymbols()) {
			renameTerm(p, null, from, to, allColumns(p.getArity()), trp);
		}
	}

	/** Renames the term in every column of the facts of a module (their last argument). */
	public void renameTerm(Term from, Term to, Term module, TermReplaceProgress trp) throws KAON2Exception {
		for (PredicateSymbol p : getPredicateSymbols()) {
			if (p.getArity() > 0) {
				// Arity must be at least 1, since the module is the last argument.
				renameTerm(p, new Term[] { module }, from, to, allColumns(p.getArity()), trp);
			}
		}
	}

	/**
	 * Renames the term at the given positions of the facts of a predicate.
	 * 
	 * @param modules
	 *            the last argument of the facts to rename, one of these;
	 *            <code>null</code> for all facts
	 */
	public void renameTerm(PredicateSymbol p, Term[] modules, Term from, Term to, int[] positions,
			TermReplaceProgress trp) throws KAON2Exception {
		// An unknown predicate, or a term without an id, can be in no fact.
		if (getPredicateId(p) == null || termIds.getId(from) == null) {
			return;
		}
		// All matches are read before any change, so rewritten facts are not read back in this
		// loop.
		List<ITuple> matches = new ArrayList<ITuple>();
		if (modules == null) {
			matches.addAll(select(p, null, false));
		} else {
			for (Term module : modules) {
				Term[] pattern = new Term[p.getArity()];
				// Only the last argument is set and the others stay null, which the conditions
				// skip. For example, arity 3 gives {null, null, m}.
				pattern[pattern.length - 1] = module;
				matches.addAll(select(p, new Tuple(pattern), true));
			}
		}
		for (ITuple match : matches) {
			// A clone, so the selected tuple stays intact for removeFacts.
			Term[] args = match.getArguments().clone();
			boolean found = false;
			for (int position : positions) {
				if (from.equals(args[position])) {
					args[position] = to;
					found = true;
				}
			}
			if (found) {
				// The old row is removed before the new form is added; the progress counts only
				// facts that changed.
				removeFacts(p, match);
				addFact(p, new Tuple(args));
				if (trp != null) {
					trp.workUnitProcessed();
				}
			}
		}
	}

	/**
	 * Removes the terms no fact and no module refers to.
	 * 
	 * @return the number of terms removed
	 */
	public int garbageCollect(int batchSize) throws KAON2Exception {
		// Ids still used by modules or by any fact column. For example, a table t of arity 2 adds
		// " UNION SELECT A0 FROM t UNION SELECT A1 FROM t".
		StringBuilder used = new StringBuilder("SELECT ID FROM " + TableMaintenance.MODULES);
		for (PredicateSymbol p : getPredicateSymbols()) {
			for (int i = 0; i < p.getArity(); i++) {
				used.append(" UNION SELECT A").append(i).append(" FROM ").append(table(p));
			}
		}
		final List<Integer> unused = jdbc.queryForList("SELECT ID FROM " + StoreContext.TERMS + " WHERE ID NOT IN ("
				+ used + ")", Integer.class);
		// batchSize must be positive, or this loop never advances. For example, 2500 ids with
		// batchSize 1000 give batches of 1000, 1000 and 500.
		for (int start = 0; start < unused.size(); start += batchSize) {
			Integer[] batch = unused.subList(start, Math.min(start + batchSize, unused.size())).toArray(new Integer[0]);
			jdbc.batchUpdate("DELETE FROM " + StoreContext.TERMS + " WHERE ID = ?", new DeleteBatchSetter(extensionalStore, batch));
		}
		// Removed ids may still be cached, so the term cache is dropped.
		termIds.clear();
		extensionalStore.executeInTransaction(new DatabaseOperation(relationalStore.store));
		return unused.size();
	}

	// ---------------------------------------------------------------- facts

	public void addFact(PredicateSymbol p, ITuple tuple) throws KAON2Exception {
		// The predicate's id and table exist before any term id is made.
		int id = getOrCreatePredicateId(p);
		Object[] args = new Object[tuple.getArity()];
		for (int i = 0; i < args.length; i++) {
			args[i] = getOrCreateTermId(tuple.getArgument(i));
		}
		jdbc.update("MERGE INTO " + table(id, p) + " VALUES (" + places(args.length) + ")", args);
	}

	public void addFacts(PredicateSymbol p, List<ITuple> tuples) throws KAON2Exception {
		for (ITuple tuple : tuples) {
			addFact(p, tuple);
		}
	}

	/** @return the number of facts removed that match the tuple */
	public int removeFacts(PredicateSymbol p, ITuple tuple) throws KAON2Exception {
		String table = table(p);
		if (table == null) {
			return 0;
		}
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(table);
		// A null tuple adds no WHERE, so every fact of the predicate is removed. An unstored
		// ground argument removes nothing and runs no statement.
		if (!appendConditions(sql, args, tuple, true)) {
			return 0;
		}
		return jdbc.update(sql.toString(), args.toArray());
	}

	/** Removes all facts, predicates and terms. */
	public void clear() {
		// Table names come from the cache, so tables are dropped before the cache is cleared.
		for (PredicateSymbol p : getPredicateSymbols()) {
			jdbc.execute("DROP TABLE IF EXISTS " + table(p));
		}
		jdbc.update("DELETE FROM " + TableMaintenance.PREDICATES);
		jdbc.update("DELETE FROM " + TableMaintenance.MODULES);
		jdbc.update("DELETE FROM " + StoreContext.TERMS);
		synchronized (this) {
			predicateIds.clear();
		}
		termIds.clear();
	}

	public boolean hasFacts(PredicateSymbol p) throws KAON2Exception {
		String table = table(p);
		// LIMIT 1 reads at most one row.
		return table != null && !jdbc.queryForList("SELECT 1 FROM " + table + " LIMIT 1").isEmpty();
	}

	public ITupleCarrier getFacts(PredicateSymbol p) throws KAON2Exception {
		return TupleCarrierFactory.ofList(p.getArity(), select(p, null, false));
	}

	public int getNumberOfFacts(PredicateSymbol p) throws KAON2Exception {
		return getNumberOfFacts(p, (ITuple) null, null);
	}

	public int getNumberOfFacts(PredicateSymbol p, ITuple fact, IRestriction r) throws KAON2Exception {
		if (r != null) {
			// With a restriction, the facts are selected and counted in memory.
			return filter(p, fact, r).size();
		}
		String table = table(p);
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(table);
		// The null table is checked only after the SQL is built; that string then holds "null" but
		// is never run. A null fact counts every row.
		if (table == null || !appendConditions(sql, args, fact, true)) {
			return 0;
		}
		return jdbc.queryForInt(sql.toString(), args.toArray());
	}

	public int getNumberOfFacts(PredicateSymbol p, ITupleCarrier tc, IRestriction r) throws KAON2Exception {
		return filter(p, tc, r).size();
	}

	public int getNumberOfDifferentValues(PredicateSymbol p, int column) throws KAON2Exception {
		String table = table(p);
		// column is zero-based, so 0 counts A0.
		return table == null ? 0 : jdbc.queryForInt("SELECT COUNT(DISTINCT A" + column + ") FROM " + table);
	}

	public ITupleCarrier filter(PredicateSymbol p, ITuple fact, IRestriction r) throws KAON2Exception {
		return filter(true, p, fact, r);
	}

	/**
	 * @param allowJoins
	 *            whether arguments with the same variable must have the same
	 *            value
	 * @return the facts matching the ground arguments of the tuple
	 */
	public ITupleCarrier filter(boolean allowJoins, PredicateSymbol p, ITuple fact, IRestriction r)
			throws KAON2Exception {
		return TupleCarrierFactory.ofSimpleList(p.getArity(), restrict(select(p, fact, allowJoins), r));
	}

	/** @return the facts matching one of the tuples in the columns of the carrier's index */
	public ITupleCarrier filter(PredicateSymbol p, ITupleCarrier tc, IRestriction r) throws KAON2Exception {
		return TupleCarrierFactory.ofSimpleList(p.getArity(), restrict(select(p, tc), r));
	}

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol p, Term firstArgument, IRestriction r) {
		// Only the first argument is bound. A null firstArgument or arity 0 leaves no condition,
		// so all facts match.
		Term[] pattern = new Term[p.getArity()];
		if (pattern.length > 0) {
			pattern[0] = firstArgument;
		}
		return tupleIterator(fetchSize, p, new Tuple(pattern), r);
	}

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol p, ITuple tuple, IRestriction r) {
		try {
			// All rows are read into a list up front, and the fetch size affects only the JDBC
			// reads. The iterator methods declare no checked exception, so a failure becomes
			// IllegalStateException.
			return new ListTupleIterator(p, restrict(select(fetchSize, p, tuple, true), r));
		} catch (KAON2Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public ITupleIterator tupleIterator(int fetchSize, PredicateSymbol p, ITupleCarrier tc, IRestriction r) {
		try {
			return new ListTupleIterator(p, restrict(select(p, tc), r));
		} catch (KAON2Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Always copies into a SimpleList; with no restriction, that copy is returned.
	 */
	private static SimpleList<ITuple> restrict(List<ITuple> tuples, IRestriction r) {
		SimpleList<ITuple> list = new SimpleList<ITuple>();
		for (ITuple t : tuples) {
			list.add(t);
		}
		return r == null ? list : RestrictionUtil.applyRestriction(list, r);
	}

	private List<ITuple> select(PredicateSymbol p, ITupleCarrier tc) throws KAON2Exception {
		if (tc == null || tc.getIndex() == null || tc.getIndex().cardinality() == 0) {
			// With no carrier or no index bits, an empty carrier yields nothing and any other
			// carrier yields all facts.
			return tc != null && tc.size() == 0 ? new ArrayList<ITuple>() : select(p, null, false);
		}
		// A set, so a fact matched by several carrier tuples appears once, in first-seen order.
		Set<ITuple> result = new java.util.LinkedHashSet<ITuple>();
		for (ITuple t : tc) {
			Term[] pattern = new Term[p.getArity()];
			// Only index bits below the arity are used; for example, index {0, 2} at arity 3 gives
			// {a0, null, a2}.
			for (int i = tc.getIndex().nextSetBit(0); i >= 0 && i < pattern.length; i = tc.getIndex().nextSetBit(i + 1)) {
				pattern[i] = t.getArgument(i);
			}
			// Joins are off, so only the ground columns of the index restrict the match.
			result.addAll(select(p, new Tuple(pattern), false));
		}
		return new ArrayList<ITuple>(result);
	}

	private List<ITuple> select(PredicateSymbol p, ITuple pattern, boolean allowJoins) throws KAON2Exception {
		return select(0, p, pattern, allowJoins);
	}

	/** @return the facts of the predicate that match the pattern */
	private List<ITuple> select(int fetchSize, PredicateSymbol p, ITuple pattern, boolean allowJoins)
			throws KAON2Exception {
		String table = table(p);
		List<Object> args = new ArrayList<Object>();
		// Rows are read by position 1 to arity, so the argument columns must come first and in
		// order.
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
		if (table == null || !appendConditions(sql, args, pattern, allowJoins)) {
			return new ArrayList<ITuple>();
		}
		JdbcOperations operations = jdbc;
		// A separate template keeps the shared one's fetch size unchanged; jdbc must be a
		// JdbcTemplate, or the cast fails.
		if (fetchSize > 0) {
			JdbcTemplate template = new JdbcTemplate(((JdbcTemplate) jdbc).getDataSource());
			template.setFetchSize(fetchSize);
			operations = template;
		}
		final int arity = p.getArity();
		List<int[]> rows = operations.query(sql.toString(), args.toArray(), new RowMapper<int[]>() {
			public int[] mapRow(ResultSet rs, int rowNum) throws SQLException {
				int[] row = new int[arity];
				for (int i = 0; i < arity; i++) {
					// getInt gives 0 for SQL NULL.
					row[i] = rs.getInt(i + 1);
				}
				return row;
			}
		});
		List<ITuple> result = new ArrayList<ITuple>(rows.size());
		for (int[] row : rows) {
			Term[] terms = new Term[arity];
			for (int i = 0; i < arity; i++) {
				terms[i] = termIds.getTerm(row[i]);
			}
			result.add(new Tuple(terms));
		}
		return result;
	}

	/**
	 * Appends the conditions of a pattern: a ground argument must be equal,
	 * arguments with the same variable must be equal if joins are allowed.
	 * 
	 * @return false if a ground argument is not stored, so that no fact matches
	 */
	private boolean appendConditions(StringBuilder sql, List<Object> args, ITuple pattern, boolean allowJoins) {
		// A null pattern adds no condition, so every fact matches.
		if (pattern == null) {
			return true;
		}
		Map<Term, Integer> variables = new HashMap<Term, Integer>();
		String separator = " WHERE ";
		for (int i = 0; i < pattern.getArity(); i++) {
			Term t = pattern.getArgument(i);
			// A null argument matches any value.
			if (t == null) {
				continue;
			}
			if (t.isGround()) {
				Integer id = termIds.getId(t);
				if (id == null) {
					// An unstored ground term can be in no fact, so the caller runs no query.
					return false;
				}
				sql.append(separator).append("A").append(i).append(" = ?");
				args.add(id);
			} else if (allowJoins && t instanceof Variable) {
				// Later uses of a variable compare to its first column. For example, p(X, a, X)
				// gives " WHERE A1 = ? AND A2 = A0".
				Integer first = variables.get(t);
				if (first == null) {
					variables.put(t, i);
					// The first use adds no SQL, so the separator must stay unchanged.
					continue;
				}
				sql.append(separator).append("A").append(i).append(" = A").append(first);
			} else {
				// Other non-ground terms, and variables when joins are off, add no condition.
				continue;
			}
			separator = " AND ";
		}
		return true;
	}

	/**
	 * For example, 3 gives "?, ?, ?" and 0 gives an empty string.
	 */
	private static String places(int count) {
		StringBuilder places = new StringBuilder();
		for (int i = 0; i < count; i++) {
			places.append(i == 0 ? "?" : ", ?");
		}
		return places.toString();
	}

	private static String anyColumn(int arity) {
		StringBuilder sql = new StringBuilder();
		for (int i = 0; i < arity; i++) {
			sql.append(i == 0 ? "" : " OR ").append("A").append(i).append(" = ?");
		}
		return sql.toString();
	}

	private static Object[] repeat(Object value, int count) {
		Object[] values = new Object[count];
		java.util.Arrays.fill(values, value);
		return values;
	}

	private static int[] allColumns(int arity) {
		int[] columns = new int[arity];
		for (int i = 0; i < arity; i++) {
			columns[i] = i;
		}
		return columns;
	}

	// ---------------------------------------------------------------- translation to SQL

	protected LiteralInfo createLiteralInfo(Literal l) {
		return new LiteralInfo(l);
	}

	/** @return the translators of the tables the literal's predicate is stored in */
	protected PredicateTranslator[] getTranslators(LiteralInfo literal) throws KAON2Exception {
		PredicateSymbol p = literal.literal.getPredicateSymbol();
		// Creates the predicate's id and table if absent, so translating a literal of a new
		// predicate writes to PREDICATES.
		return new PredicateTranslator[] { new PredicateTranslator(table(getOrCreatePredicateId(p), p), termIds) };
	}

	/**
	 * @param bound
	 *            the variables bound by other literals, <code>null</code> for none
	 * @return the number of variables of the literal that other literals must bind
	 */
	protected int countDependencies(LiteralInfo literal, Collection<Variable> bound) {
		// For example, free variables {X, Y} with X bound give 1; a null bound counts them all.
		int count = 0;
		for (Variable v : literal.literal.getFreeVariables()) {
			if (bound == null || !bound.contains(v)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Hands out a list of tuples.
	 */
	private static class ListTupleIterator implements ITupleIterator {
		private final PredicateSymbol predicate;
		/**
		 * Only stored and handed back; it does not affect the tuples returned.
		 */
		private PredicateSymbol basePredicate;
		private final Iterator<ITuple> tuples;

		ListTupleIterator(PredicateSymbol predicate, Collection<ITuple> tuples) {
			this.predicate = predicate;
			this.tuples = tuples.iterator();
		}

		public boolean hasNext() {
			return tuples.hasNext();
		}

		public ITuple next() {
			return tuples.next();
		}

		/**
		 * Removes from the list only, never from the database.
		 */
		public void remove() {
			tuples.remove();
		}

		/**
		 * Nothing to release, since every row was read before iteration began.
		 */
		public void close() {
		}

		public PredicateSymbol getPredicateSymbol() {
			return predicate;
		}

		public void setBasePredicateSymbol(PredicateSymbol ps) {
			basePredicate = ps;
		}

		public PredicateSymbol getBasePredicateSymbol() {
			return basePredicate;
		}
	}
}
