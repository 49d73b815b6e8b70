package com.galvaro.internalapi;

import com.galvaro.extensionalDB.basics.TermTuple;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A cursor over rows of terms: opened, advanced row by row until it is
 * exhausted, and reset to start again.
 */
public interface ITupleCursor {

	boolean isValid();

	void advance();

	TermTuple getNode() throws KAON2Exception;

	boolean isExhausted() throws KAON2Exception;

	int getWidth();

	int getRowCount() throws KAON2Exception;

	/**
	 * Per the life cycle above, a cursor is opened before it is advanced.
	 */
	void open() throws KAON2Exception;

	/**
	 * Starts the rows again from the first, as described above.
	 */
	void reset() throws KAON2Exception;

	Object[] getValues() throws KAON2Exception;

	Term[] getTerms() throws KAON2Exception;
}
