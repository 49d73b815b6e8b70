package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

/** cursor that pairs each value of the underlying result with every predicate index of its extension */
public class PredicateIndexExtensionCursor implements TupleCursor {

	protected final ExecutionContext input;
	protected final boolean[] isBound;
	protected final Object[] values;
	protected final Object[] outputs;
	protected ResultCursor iterator;
	protected boolean hasCurrent;
	protected boolean finished;
	protected int rowCount;
	protected int position;
	final PredicateIndexExtension extension;

	public PredicateIndexExtensionCursor(PredicateIndexExtension extension, ExecutionContext input, boolean[] isBound) {
		this.extension=extension;
		this.input=input;
		// A null flag array is taken to mean the single column is unbound.
		if (isBound==null) isBound=new boolean[1];
		this.isBound=isBound;
		this.values=new Object[1];
		this.outputs=new Object[1];
	}

	/** @return extension upon which the cursor is performed */
	public Relation getExtension() {
		return extension;
	}

    public boolean[] getFlags() {
        return isBound;
    }
    
    public int[][] getIndexPairs() {
        return null;
    }
    
    public Object[] getValues() {
        return values;
    }
    
    public int getArity() {
        return 1;
    }
    
	/** opens the extension cursor
	 */
	public void open() throws KAON2Exception {
		rowCount=0;
		// A bound column yields the supplied value as its one output row and skips the storage
		// scan. With hasCurrent false, isAfterLast and moveToNextRow go by the finished flag
		// alone.
		if (isBound[0]) {
			outputs[0]=values[0];
			hasCurrent=false;
			finished=false;
			if (!Flags.stop) return;
		}
		// Storage has to be materialized from the input before its iterator is taken.
		extension.host.materialize(input);
		iterator=extension.host.storage.iterator();
		iterator.open();
		position=0;
		// Fills outputs for position 0 of the first stored row, or sets it to null when storage is
		// empty.
		advance();
		hasCurrent=true;
	}
	
	/** closes the cursor
	 */
	public void closeCursor() throws KAON2Exception {
		finished=true;
		hasCurrent=false;
		if ( iterator != null ) {
			try {
				iterator.closeCursor(); 
			}
			finally {
				iterator = null;
			}
		}
	}

	/** @return array of objects</br>
	 * 			each object is either of type {@link org.semanticweb.kaon2.api.owl.elements.Individual}
	 * 	 		or of type {@link org.semanticweb.kaon2.reasoner.ArgumentBinding}
	 */
	public Object[] currentRow() {
		return outputs;
	}
	
	/** @return true if the cursor is at the end
	 * @throws KAON2Exception
	 */
	public boolean isAfterLast() throws KAON2Exception {
		if (hasCurrent) {
			return iterator.isAfterLast();
		} else {
			return finished;
		}
	}

	/** goes to the next row
	 * @throws KAON2Exception
	 */
	public void moveToNextRow() throws KAON2Exception {
		if (hasCurrent) {
			position++;
			// Each stored row is emitted once per entry of argumentIndexes. With 3 entries, a row
			// gives positions 0, 1 and 2 before the iterator moves on.
			if (position>=extension.argumentIndexes.length) {
				iterator.moveToNextRow();
				position=0;
			}
			advance();
			if (Flags.stop) finished=true;
		} else {
			finished=true;
		}
		// Counts every move, including the one past the last row.
		rowCount++;
	}

	/** @return number of rows the cursor moved
	 * @throws KAON2Exception
	 */
	public int getIndex() {
		return rowCount;
	}

	/** sets the output from the current row and position
	 */
	protected void advance() throws KAON2Exception {
		boolean stop = Flags.stop;
		if (iterator.isAfterLast()) {
			// Past the end the output is cleared so that no stale value is reported.
			outputs[0]=null;
			if (!stop) return;
		}
		Object[] row=iterator.currentRow();
		Object value=row[0];
		int argumentIndex=extension.argumentIndexes[position];
		// An index of -1 emits the raw value; any other index pairs it with the value, which must
		// then be an Individual.
		if (argumentIndex==-1) {
			outputs[0]=value;
			if (!stop) return;
		}
		outputs[0]=new ArgumentBinding(argumentIndex,(Individual)value);
	}
	
}
