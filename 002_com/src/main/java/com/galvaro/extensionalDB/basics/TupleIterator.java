/*
 * Turns an EDB tuple cursor into an iterator of fresh Tuple objects, moving the cursor lazily as
 * hasNext and next are called. Each row's last column holds the tuple's ATMS node, and the columns
 * before it hold the terms.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public class TupleIterator implements Iterator<ITuple> {

    private final org.semanticweb.kaon2.datalog.EdbTupleCursor stream;
    private final Object[]     currentRow;
    private       boolean      rsValid;
    
    public TupleIterator(org.semanticweb.kaon2.datalog.EdbTupleCursor stream) throws KAON2Exception {
		this.stream = stream;
		this.currentRow = stream.currentRow();
		stream.open();
		rsValid = true;
    }
    
    public boolean hasNext() {
    	try {
        	if (!rsValid) {
				stream.moveToNextRow();
				rsValid = true;
        	}
			return !stream.isAfterLast();
		} catch (KAON2Exception e) {
			try {
				stream.closeCursor();
			} catch (KAON2Exception e1) {
			}
			return false;
		}
    }
    
    public ITuple next() {
    	try {
        	if (!rsValid) {
				stream.moveToNextRow();
        	}
			rsValid = false;
		} catch (KAON2Exception e) {
			throw new IllegalStateException(e);
		}

        // A new term array is made on each call, so returned tuples stay valid after the cursor
        // moves on; a row needs at least one column, for the node.
        Term[] terms = new Term[currentRow.length-1];
        System.arraycopy(currentRow, 0, terms, 0, terms.length);
        
    	Tuple result = new Tuple(terms);
    	result.setATMSNode((ATMSNode) currentRow[currentRow.length-1]);
        return result;
    }
    
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
