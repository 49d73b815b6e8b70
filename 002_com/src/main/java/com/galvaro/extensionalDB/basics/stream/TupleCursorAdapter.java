package com.galvaro.extensionalDB.basics.stream;

import com.galvaro.extensionalDB.basics.TermTuple;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.ResultCursor;

/**
 * This class presents the given TupleCursor in the format of a ResultCursor in order to be able to interface with the rest of the system.
 */
public class TupleCursorAdapter implements ResultCursor
{
	/**
	 * The cursor that provides the tuples that need to be adapted to the result cursor interface.
	 */
	private TupleCursor source;
	/**
	 * An ordered array mapping the column indices from which the output of this cursor is selected from the incoming row. These positions
	 * are relative to the terms portion of the current row returned from the source.
	 */
	private int[] columns;
	/**
	 * An ordered array containing the data objects corresponding to the current row of this result. This includes only the relevant objects
	 * from the incoming row plus an additional object in the final position that holds a TermTuple.
	 */
	private Object[] values;
	/**
	 * The term tuple representing the current row node of this cursor.
	 */
	private TermTuple node;
	/**
	 * The numberof rows in this cursor.
	 */
	private int rowCount = 0;

	/**
	 * Wraps the given cursor, opens it and selects the given columns from its current row.
	 */
	public TupleCursorAdapter(int[] columns, TupleCursor source) {
		this.columns = columns;
		this.source = source;
		this.values = new Object[this.columns.length + 1];
		try {
			this.source.open();
      refreshValues();
		} catch (KAON2Exception e) {
			// this really shouldn't be possible
			throw new RuntimeException(e);
		}
	}

	public boolean isValid() {
		return source.isValid();
	}
	
	/**
	 * Always move forward by advancing the source, and copy values from the current source row to the values array.
	 */
	public void moveToNextRow() throws KAON2Exception {
		source.advance();
		refreshValues();
		rowCount++;
	}
	
	private void refreshValues() throws KAON2Exception {
		boolean states=TupleCursor.debugFlag;
		Object[] sourceValues = source.getValues();
		Object[] term = new Term[columns.length + 1];
    for(int i=0;i<columns.length;i++) {
      if(columns[i] != -1) {
        term[i] = sourceValues[columns[i]];
      }
      if(states) {
        break;
      }
    }
		System.arraycopy(term, 0, values, 0, term.length);
		// copy term tuple from source
		if (sourceValues[sourceValues.length-1] instanceof TermTuple) {
			this.node = (TermTuple) sourceValues[sourceValues.length-1];
			values[values.length-1] = node;
		}
	}
	
	public TermTuple getNode() throws KAON2Exception {
		return node;
	}

	public boolean isAfterLast() throws KAON2Exception {
		return source.isExhausted();
	}

	public int getArity() {
    return source.getWidth();
	}

	public void open() throws KAON2Exception {}

	public void closeCursor() throws KAON2Exception {
	    source.reset();
	}

	public Object[] currentRow() throws KAON2Exception {
		return values;
	}

	public int getIndex() throws KAON2Exception {
		return source.getRowCount();
	}

} // end of class TupleCursorAdapter
