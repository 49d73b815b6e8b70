package com.galvaro.extensionalDB.database;

import com.galvaro.api.StringRepresentation;
import com.galvaro.exception.DatabaseException;
import com.galvaro.utils.DatabaseAccessor;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Access to the object and predicate tables of the internal database: every term and every
 * predicate stored there has an integer id.
 */
public class DBAccess {

	/** set to trace the generated labels */
	public static boolean debugFlag = false;

	private static final String OBJECT_ID = "SELECT ID FROM OBJECTS WHERE TERM = ?";
	private static final String NEXT_OBJECT_ID = "SELECT MAX(ID) + 1 FROM OBJECTS";
	private static final String INSERT_OBJECT = "INSERT INTO OBJECTS (ID, TERM) VALUES (?, ?)";
	private static final String PREDICATE_ID = "SELECT ID FROM PREDICATES WHERE NAME = ? AND ARITY = ?";
	private static final String NEXT_PREDICATE_ID = "SELECT MAX(ID) + 1 FROM PREDICATES";
	private static final String INSERT_PREDICATE = "INSERT INTO PREDICATES (ID, NAME, ARITY) VALUES (?, ?, ?)";

	private final DatabaseAccessor databaseAccess;

	public DBAccess(DatabaseAccessor databaseAccess) {
		this.databaseAccess = databaseAccess;
	}

	public DatabaseAccessor getDatabaseAccess() {
		return databaseAccess;
	}

	/**
	 * The id of the term, stored first if it is new.
	 */
	public Integer createObject(Term term) throws DatabaseException {
		return getObject(term, false);
	}

	/**
	 * The id of the term; with lookupOnly a term not yet stored gives null, else it is stored.
	 */
	public Integer getObject(Term term, boolean lookupOnly) throws DatabaseException {
		// Terms are matched by their string form, so terms with the same text share one id.
		String text = StringRepresentation.toString(term);
		Integer id = databaseAccess.queryInteger(OBJECT_ID, new Object[] { text }, false);
		if (id != null || lookupOnly)
			return id;
		// Reading the next id and inserting it are separate statements. The id is unique only if
		// no other writer inserts in between.
		id = databaseAccess.queryInteger(NEXT_OBJECT_ID, new Object[0], true);
		// A result of 0 is replaced by 1, so stored ids start at 1.
		if (id.intValue() == 0)
			id = Integer.valueOf(1);
		// Not committed here. The row stays in the open transaction until the caller commits.
		databaseAccess.executeBatch(INSERT_OBJECT, new Object[][] { { id, text } }, false, false);
		return id;
	}

	/**
	 * The id of the predicate, stored first if it is new.
	 */
	public Integer createPredicate(PredicateSymbol predicate) throws DatabaseException {
		Integer id = getPredicateDBID(predicate);
		if (id != null)
			return id;
		id = databaseAccess.queryInteger(NEXT_PREDICATE_ID, new Object[0], true);
		if (id.intValue() == 0)
			id = Integer.valueOf(1);
		databaseAccess.executeBatch(INSERT_PREDICATE,
				new Object[][] { { id, predicate.getName(), Integer.valueOf(predicate.getArity()) } }, false, false);
		return id;
	}

	/**
	 * The id of the predicate, or null if it is not stored.
	 */
	public Integer getPredicateDBID(PredicateSymbol predicate) throws DatabaseException {
		// A predicate is identified by name and arity together. The same name with another arity
		// gets its own id.
		return databaseAccess.queryInteger(PREDICATE_ID,
				new Object[] { predicate.getName(), Integer.valueOf(predicate.getArity()) }, false);
	}

	/**
	 * Runs the statement once per row of values.
	 */
	public void executePreparedBatch(String sql, Object[][] values, boolean commit, boolean ignoreFailures)
			throws DatabaseException {
		databaseAccess.executeBatch(sql, values, commit, ignoreFailures);
	}
}
