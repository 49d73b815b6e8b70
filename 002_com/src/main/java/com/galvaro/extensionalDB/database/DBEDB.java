/*
 * Keeps its facts in memory through the superclass and mirrors each change into relational tables
 * over one JDBC connection, which createConnection opens. DBAccess turns terms and predicates into
 * integer ids, and each fact becomes a row of object ids in the table PredicateNameUtil picks. An
 * added fact inserts one row, while removals and renames rewrite every stored row of the predicate
 * from the memory copy. Auto-commit is off, so changes wait for transactionCommit or
 * closeConnection, and a rollback rebuilds memory from the database.
 */
package com.galvaro.extensionalDB.database;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.exception.DataModelException;
import com.galvaro.exception.DatabaseException;
import com.galvaro.extensionalDB.MemoryEDB;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.TermReplaceProgress;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.eval.PredicateNameUtil;
import com.galvaro.utils.DatabaseAccessor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * An EDB kept in a relational database: terms and predicates get ids in the OBJECTS and
 * PREDICATES tables, facts are rows of object ids in the tables named by
 * {@link PredicateNameUtil}. The facts are also held in memory, where they are looked up;
 * every change is written to the database and committed with the transaction.
 */
public class DBEDB extends MemoryEDB {

	private static final Logger logger = Logger.getLogger(DBEDB.class);

	/** access to the object and predicate tables; set by {@link #createConnection()} */
	public DBAccess dbaccess;

	private Connection connection;
	/**
	 * Names of tables already checked or created by this instance, so ensureTable looks each one
	 * up in the metadata only once.
	 */
	private final Set<String> tables = new HashSet<String>();

	public DBEDB(IConfig config) {
		super(config);
	}

	/**
	 * Connects to the database named by the {@link OracleConfigConstants} settings, creates the
	 * tables that are missing and loads the stored facts.
	 */
	public void createConnection() throws DataModelException {
		IConfig config = getConfig();
		String url = "jdbc:oracle:thin:@//" + config.getProperty(OracleConfigConstants.HOST) + ":"
				+ config.getProperty(OracleConfigConstants.PORT) + "/" + config.getProperty(OracleConfigConstants.DBNAME);
		try {
			connection = DriverManager.getConnection(url, config.getProperty(OracleConfigConstants.USER),
					config.getProperty(OracleConfigConstants.PWD));
			// With auto-commit off, inserts and deletes stay pending until transactionCommit or
			// closeConnection commits them, and a rollback can undo them.
			connection.setAutoCommit(false);
		} catch (SQLException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
		dbaccess = new DBAccess(new DatabaseAccessor(connection));
		// Both id tables must exist before load reads them; load also creates any missing fact
		// table through factTable.
		ensureTable("OBJECTS", "ID INTEGER, TERM VARCHAR(4000)");
		ensureTable("PREDICATES", "ID INTEGER, NAME VARCHAR(4000), ARITY INTEGER");
		load();
	}

	public void closeConnection() throws DataModelException {
		if (connection == null)
			return;
		try {
			// Pending changes are committed before closing. The finally block clears both fields
			// even if commit or close fails; from then on addFact and write skip the database,
			// because they check for a null dbaccess.
			connection.commit();
			connection.close();
		} catch (SQLException e) {
			throw new DatabaseException(e.getMessage(), e);
		} finally {
			connection = null;
			dbaccess = null;
		}
	}

	public boolean isConnected() throws DataModelException {
		try {
			return connection != null && !connection.isClosed();
		} catch (SQLException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	public boolean isPersistent() {
		return true;
	}

	public boolean isDatabaseEDB() {
		return true;
	}

	/**
	 * Nothing to start here: with auto-commit off, the JDBC connection is always inside a
	 * transaction.
	 */
	public void transactionBegin() throws DataModelException {
	}

	public void transactionCommit() throws DataModelException {
		try {
			connection.commit();
		} catch (SQLException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	public void transactionRollback() throws DataModelException {
		try {
			connection.rollback();
		} catch (SQLException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
		// The database now holds the last committed state, and reload rebuilds the memory copy
		// from it so the two agree again.
		reload();
	}

	public Savepoint setSavepoint() throws DataModelException {
		try {
			return connection.setSavepoint();
		} catch (SQLException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	public void rollbackToSavepoint(Savepoint savepoint) throws DataModelException {
		try {
			connection.rollback(savepoint);
		} catch (SQLException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
		// As after a full rollback, memory is rebuilt from what the database holds once the
		// savepoint is rolled back.
		reload();
	}

	public void addFact(PredicateSymbol p, ITuple t) throws DataModelException {
		// The check runs before super.addFact, so a tuple the memory copy already reported is not
		// inserted twice; without a connection the fact stays in memory only.
		boolean isNew = p != null && !super.hasFacts(p, t);
		super.addFact(p, t);
		if (isNew && dbaccess != null)
			insert(p, t);
	}

	public int removeFacts(PredicateSymbol p, ITuple pattern) throws DataModelException {
		// One pattern can remove many tuples, so the predicate's stored rows are rewritten as a
		// whole from memory; nothing is written when nothing was removed.
		int removed = super.removeFacts(p, pattern);
		if (removed > 0)
			write(p);
		return removed;
	}

	public int removeFacts(PredicateSymbol p, List<ITuple> facts) throws DataModelException {
		int removed = super.removeFacts(p, facts);
		if (removed > 0)
			write(p);
		return removed;
	}

	public void clear() {
		// The predicates are copied before super.clear so they are still known afterwards, and
		// writing each one deletes its stored rows. Errors are only logged, because clear declares
		// no checked exception.
		Set<PredicateSymbol> predicates = new HashSet<PredicateSymbol>(getPredicateSymbols());
		super.clear();
		try {
			for (PredicateSymbol p : predicates)
				write(p);
		} catch (DataModelException e) {
			logger.error(e.getMessage(), e);
		}
	}

	public void removeModule(Term module) throws DataModelException {
		super.removeModule(module);
		// A module change can touch facts of any predicate, so every predicate that
		// getPredicateSymbols returns afterwards is rewritten.
		writeAll();
	}

	public void renameModule(Term from, Term to) throws DataModelException {
		super.renameModule(from, to);
		writeAll();
	}

	public void renameTerm(PredicateSymbol p, Term[] rest, Term from, Term to, int[] columns, TermReplaceProgress progress)
			throws DataModelException {
		super.renameTerm(p, rest, from, to, columns, progress);
		write(p);
	}

	public void renameTerm(Term from, Term to) throws DataModelException {
		renameTerm(from, to, null, null);
	}

	public void renameTerm(Term from, Term to, TermReplaceProgress progress) throws DataModelException {
		renameTerm(from, to, null, progress);
	}

	public void renameTerm(Term from, Term to, Term module, TermReplaceProgress progress) throws DataModelException {
		// A DataModelException is rethrown unchanged; any other KAON2Exception is wrapped, and
		// only its message is kept.
		try {
			super.renameTerm(from, to, module, progress);
		} catch (DataModelException e) {
			throw e;
		} catch (KAON2Exception e) {
			throw new DataModelException(e.getMessage());
		}
	}

	public void renamePredicate(PredicateSymbol from, PredicateSymbol to) {
		super.renamePredicate(from, to);
		try {
			// The old predicate is written too, so the rows stored under it are deleted.
			write(from);
			write(to);
		} catch (DataModelException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Example: q(a, b) for a non-standard q/2 with id 4, where a and b have ids 10 and 11, gives
	 * the row [4, 10, 11] and the statement INSERT INTO FACTS2 VALUES (?, ?, ?). The values are
	 * positional, so their order must match the column order that factTable creates.
	 */
	private void insert(PredicateSymbol p, ITuple t) throws DataModelException {
		Term[] args = t.getArguments();
		boolean standard = NewFLogicStandards.isStandardPredicate(p.getName(), p.getArity());
		Integer predicateId = dbaccess.createPredicate(p);
		String table = factTable(p);
		List<Object> row = new ArrayList<Object>();
		if (!standard)
			row.add(predicateId);
		for (Term arg : args)
			row.add(dbaccess.createObject(arg));
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" VALUES (");
		for (int i = 0; i < row.size(); i++)
			sql.append(i == 0 ? "?" : ", ?");
		dbaccess.executePreparedBatch(sql.append(')').toString(), new Object[][] { row.toArray() }, false, false);
	}

	/** replaces the stored facts of the predicate by those held in memory */
	private void write(PredicateSymbol p) throws DataModelException {
		if (dbaccess == null || p == null)
			return;
		String table = factTable(p);
		// A standard predicate owns its table, so all its rows are deleted; in a shared FACTS
		// table only the rows with this predicate's id go. createPredicate may add the predicate
		// to PREDICATES even when it no longer has facts.
		if (NewFLogicStandards.isStandardPredicate(p.getName(), p.getArity()))
			update("DELETE FROM " + table);
		else
			update("DELETE FROM " + table + " WHERE PREDICATE = ?", dbaccess.createPredicate(p));
		if (super.hasFacts(p))
			for (ITuple t : getFacts(p).getTuplesAsList())
				insert(p, t);
	}

	private void writeAll() throws DataModelException {
		for (PredicateSymbol p : new ArrayList<PredicateSymbol>(getPredicateSymbols()))
			write(p);
	}

	private void reload() throws DataModelException {
		// This calls super.clear, not this class's clear, so the stored rows are not deleted
		// before they are read back.
		super.clear();
		load();
	}

	/** reads the stored facts into memory */
	private void load() throws DataModelException {
		// The objects are read first, because fact rows refer to terms only by these ids; an id
		// missing from OBJECTS leaves a null argument.
		Map<Object, Term> terms = new HashMap<Object, Term>();
		try {
			for (Object[] row : query("SELECT ID, TERM FROM OBJECTS"))
				terms.put(row[0], KAON2Manager.factory().groundTerm((String) row[1], null));
			for (Object[] predicate : query("SELECT ID, NAME, ARITY FROM PREDICATES")) {
				int arity = ((Number) predicate[2]).intValue();
				PredicateSymbol p = KAON2Manager.factory().predicateSymbol((String) predicate[1], arity);
				String table = factTable(p);
				String columns = String.join(", ", PredicateNameUtil.columnNames(p.getName(), arity));
				List<Object[]> rows = NewFLogicStandards.isStandardPredicate(p.getName(), arity)
						? query("SELECT " + columns + " FROM " + table)
						: query("SELECT " + columns + " FROM " + table + " WHERE PREDICATE = ?", predicate[0]);
				for (Object[] row : rows) {
					Term[] args = new Term[arity];
					for (int i = 0; i < arity; i++)
						args[i] = terms.get(row[i]);
					// super.addFact is used so that loading does not write the facts back to the
					// database.
					super.addFact(p, new Tuple(args));
				}
			}
		} catch (DataModelException e) {
			throw e;
		} catch (KAON2Exception e) {
			throw new DataModelException(e.getMessage());
		}
	}

	/** the table of the predicate's facts, created when missing */
	private String factTable(PredicateSymbol p) throws DataModelException {
		// Example: a non-standard predicate of arity 2 gets FACTS2 with PREDICATE INTEGER, C1
		// INTEGER, C2 INTEGER; a standard one named a-b with arity 3 gets S_A_B_3 with C1, C2 and
		// C3.
		String table = PredicateNameUtil.tableName(p.getName(), p.getArity());
		StringBuilder columns = new StringBuilder();
		if (!NewFLogicStandards.isStandardPredicate(p.getName(), p.getArity()))
			columns.append("PREDICATE INTEGER");
		for (String column : PredicateNameUtil.columnNames(p.getName(), p.getArity()))
			columns.append(columns.length() == 0 ? "" : ", ").append(column).append(" INTEGER");
		ensureTable(table, columns.toString());
		return table;
	}

	private void ensureTable(String table, String columns) throws DataModelException {
		if (tables.contains(table))
			return;
		try (ResultSet rs = connection.getMetaData().getTables(null, null, table, null)) {
			if (!rs.next())
				update("CREATE TABLE " + table + " (" + columns + ")");
		} catch (SQLException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
		// The table is remembered whether it was found or created, so the next call for it returns
		// at once.
		tables.add(table);
	}

	private int update(String sql, Object... values) throws DataModelException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				statement.setObject(i + 1, values[i]);
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}

	private List<Object[]> query(String sql, Object... values) throws DataModelException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				statement.setObject(i + 1, values[i]);
			// All rows are copied out before the result set closes, so callers such as load can
			// run further statements while they loop over the rows.
			List<Object[]> rows = new ArrayList<Object[]>();
			try (ResultSet rs = statement.executeQuery()) {
				int columns = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] row = new Object[columns];
					for (int i = 0; i < columns; i++)
						row[i] = rs.getObject(i + 1);
					rows.add(row);
				}
			}
			return rows;
		} catch (SQLException e) {
			throw new DatabaseException(e.getMessage(), e);
		}
	}
}
