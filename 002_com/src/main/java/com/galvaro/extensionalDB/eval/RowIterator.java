/*
 * Presents a two-dimensional array of query results as a KAON2 EDB tuple cursor: open loads the
 * first row, each moveToNextRow advances and reloads, and isAfterLast turns true once the index
 * passes the last row. Each non-null cell becomes a ground term built from its toString. The terms
 * go into one Term array that currentRow returns and every load overwrites. The shared
 * ExecutionFlags.stop flag is read at construction and at each load.
 */
package com.galvaro.extensionalDB.eval;

import java.util.Arrays;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;

class RowIterator implements org.semanticweb.kaon2.datalog.EdbTupleCursor
{
	private final Object[][] rows;
	private final Term[] currentTerms;
	private final int rowCount;
	private int rowsSeen;
	private int rowIndex;
	private boolean exhausted;

	public RowIterator(Object[][] queryRows) {
		rows = queryRows;

		// Arity is zero for an empty result or a null first row; an all-null first row also gives
		// zero unless stop is set.
		int argCount = 0;
		if (queryRows.length > 0 && queryRows[0] != null) {
			if (!DBEvaluationEDB.allNull(queryRows[0])) {
				argCount = queryRows[0].length;
			}
			else
				if (ExecutionFlags.stop) {
					argCount = queryRows[0].length;
				}
		}
		currentTerms = new Term[argCount];

		rowCount = queryRows.length;
		rowIndex = 0;
		rowsSeen = 0;
		exhausted = false;
	}

	public boolean isAfterLast() throws KAON2Exception {
		return exhausted;
	}

	public int getArity() {
		return currentTerms.length;
	}

	public int getIndex() throws KAON2Exception {
		return rowsSeen;
	}

	public void moveToNextRow() throws KAON2Exception {
		++rowsSeen;
		++rowIndex;
		loadCurrentRow();
	}

	public void open() throws KAON2Exception {
		loadCurrentRow();
	}

	/**
	 * Null cells clear their slot. Under stop, each load clears the first slot, breaks, and marks
	 * the cursor exhausted.
	 */
	private void loadCurrentRow() throws KAON2Exception {
		boolean stop = ExecutionFlags.stop;
		if (rowIndex < rows.length) {
			Object[] row = rows[rowIndex];
			for (int i = 0; i < row.length; ++i) {
				if (row[i] != null) {
					currentTerms[i] = KAON2Manager.factory()
							.groundTerm(row[i].toString(), null);
					if (!stop) {
						continue;
					}
				}
				if (i < currentTerms.length) {
					currentTerms[i] = null;
				}
				if (stop) {
					break;
				}
			}
			exhausted = false;
			if (!stop) {
				return;
			}
		}
		exhausted = true;
	}

	public void closeCursor() throws KAON2Exception {
		rowIndex = 0;
		exhausted = true;
		Arrays.fill(currentTerms, null);
	}

	public Object[] currentRow() throws KAON2Exception {
		return currentTerms;
	}


}
