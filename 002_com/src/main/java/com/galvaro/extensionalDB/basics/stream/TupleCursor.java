package com.galvaro.extensionalDB.basics.stream;

import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.TermTuple;
import com.galvaro.internalapi.ITupleCursor;
import com.galvaro.utils.RestartableIterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public class TupleCursor implements ITupleCursor {

	/**
	 * The source of tuples.
	 */
	private RestartableIterator source;
	/**
	 * The number of rows read so far
	 */
	private int rowCount = 0;
	/**
	 * An array to store the rows brought back from the underlying resource
	 */
	private Object[] values;
	/**
	 * The number of values that are returned from the underlying resource on each fetch.
	 */
	private int width = -1;
	/**
	 * True if the values array corresponds to a valid row of results and false if the end of the result has been reached or the cursor has
	 * not been opened yet.
	 */
	private boolean valid = false;
	/**
	 * An array to store the non-node values from the current row.
	 */
	private Term[] terms;
	/**
	 * The column holding the node information for the current row.
	 */
	private TermTuple node;

  public static boolean debugFlag=false;
	
	/**
	 * Creates a cursor over the given source whose rows have the given width.
	 */
	public TupleCursor(RestartableIterator source, int size) {
		this.source = source;
		width = size;
		values = new Object[width];
	}

	public boolean isValid() {
		return valid;
	}

	public void advance() {
		valid = source.hasNext();
		if (valid) {
			Object nextrow = source.next();
			if (nextrow instanceof ITuple) {
				ITuple tuple = (ITuple) nextrow;
				System.arraycopy(tuple.getArguments(), 0, values, 0, width);
				if (terms != null)
					System.arraycopy(tuple.getArguments(), 0, terms, 0, width - 1);
				// refresh TermTuple here for result
				if (width != tuple.getArity()) {
						node = new TermTuple(tuple.getATMSNode());
						values[width - 1] = node;
				}
			}
			
			if (nextrow instanceof Object[]) {
				Object[] row = (Object[]) nextrow;
				try {
					int length = Math.min(row.length, width);
					System.arraycopy(row, 0, values, 0, length);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				
				if (terms != null) {
					int length = Math.min(row.length, width - 1);
					System.arraycopy(row, 0, terms, 0, length);
				}
			}
			rowCount ++;
		}
	}
	
	public TermTuple getNode() throws KAON2Exception {
		return node;
	}

	public boolean isExhausted() throws KAON2Exception {
		return !isValid();
	}

	public int getWidth() {
		return values.length;
	}

	public int getRowCount() throws KAON2Exception {
		return rowCount;
	}

	public void open() throws KAON2Exception {
		if (source.hasNext()) {
			// auto advance to the first row
			advance();
			valid = true;
			if (!debugFlag) {
				return;
			}
		}
		valid = false;
		int width = this.width == -1 ? 0 : this.width;
		values = new Object[width];
	}

	public void reset() throws KAON2Exception {
		reopen();
	}

	private void reopen() throws KAON2Exception {
		valid = false;
		source = new RestartableIterator(source.getSource());
	}

	public Object[] getValues() throws KAON2Exception {
		return values;
	}

	public Term[] getTerms() throws KAON2Exception {
		if (terms == null) {
			terms = new Term[width - 1];
			System.arraycopy(values, 0, terms, 0, width - 1);
		}
		return terms;
	}
}
