package com.galvaro.extensionalDB.h2.intern;

import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.extensionalDB.h2.EdbFunctions;

import java.util.List;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.springframework.jdbc.core.JdbcOperations;

/**
 * The terms table of the store: a term is kept as a string constant (type
 * -1, its text), a number (type -2, its value) or another ground term (type
 * -3, its text), as {@link TermRowReader} reads them back.
 */
class StoreContext {
	static final String TERMS = "H2_TERMS";

	/** the query of the IDs and texts of the string constants */
	final RowQuery template;
	private final JdbcOperations jdbc;
	private final IdSequence ids;

	StoreContext(H2ExtensionalStore store) {
		jdbc = store.getJdbcOperations().getJdbcOperations();
		ids = new IdSequence(store.getJdbcOperations(), "H2_TERM_IDS");
		// Selects the rows stored with TYPE_OTHER, which is the type encode gives to string
		// constants.
		template = new RowQuery(jdbc, "SELECT ID, TEXT FROM " + TERMS + " WHERE TYPE = "
				+ H2ExtensionalStore.TYPE_OTHER);
	}

	/** Reads the term with the given ID from the database. */
	Term getTerm(int id) throws ParseException {
		TermRowReader reader = new TermRowReader(this, new SyntheticAccess());
		jdbc.query("SELECT TEXT, TYPE, NUM FROM " + TERMS + " WHERE ID = ?", new Object[] { id }, reader);
		// With no row the term stays null, and the missing ID is reported as a ParseException
		// carrying the ID.
		if (reader.getTerm() == null) {
			throw new ParseException(Integer.toString(id));
		}
		return reader.getTerm();
	}

	/** @return the ID of the term in the database, <code>null</code> if it is not there */
	Integer findId(Term t) {
		Object[] row = encode(t);
		// HASH narrows the search and TEXT or NUM settles it. Only one of those two is set per
		// row, and comparing with NULL is never true, so the other one decides. With several
		// matches the first ID is returned.
		List<Integer> found = jdbc.queryForList("SELECT ID FROM " + TERMS
				+ " WHERE HASH = ? AND TYPE = ? AND (TEXT = ? OR NUM = ?)", row, Integer.class);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Stores a term under a new ID. */
	int createId(Term t) {
		// The sequence yields a long, and the cast keeps only its low 32 bits.
		int id = (int) ids.nextId();
		Object[] row = encode(t);
		// No findId check is made first, so storing the same term twice gives two rows.
		jdbc.update("INSERT INTO " + TERMS + " (HASH, TYPE, TEXT, NUM, ID) VALUES (?, ?, ?, ?, ?)",
				row[0], row[1], row[2], row[3], id);
		return id;
	}

	/** @return hash, type, text and number of a term */
	private static Object[] encode(Term t) {
		// Only constants with a String or Double value get their own encoding. Every other term is
		// stored by its text.
		Object value = t instanceof Constant ? ((Constant) t).getValue() : null;
		if (value instanceof String) {
			return new Object[] { EdbFunctions.hashCodeString((String) value), H2ExtensionalStore.TYPE_OTHER, value, null };
		}
		if (value instanceof Double) {
			// The hash and NUM come from the double value, and TEXT stays null.
			double d = (Double) value;
			return new Object[] { EdbFunctions.hashCodeDouble(d), H2ExtensionalStore.TYPE_DOUBLE, null, d };
		}
		String text = t.toString();
		return new Object[] { EdbFunctions.hashCodeString(text), H2ExtensionalStore.TYPE_STRING, text, null };
	}
}
