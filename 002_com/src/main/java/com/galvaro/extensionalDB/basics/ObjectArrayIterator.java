/*
 * Walks an EDB tuple cursor as a Java iterator of row arrays, handing out either the cursor's row
 * array itself or a copy of it without its last column. Advancing is lazy: hasNext and next move
 * the cursor only after the previous row has been returned.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;

public class ObjectArrayIterator implements Iterator<Object[]> {

    private final org.semanticweb.kaon2.datalog.EdbTupleCursor stream;
    private final Object[]     currentRow;
    private final Object[]     tuple;
    private final boolean      doubleDeep;
    private       boolean      rsValid;
    
    public ObjectArrayIterator(org.semanticweb.kaon2.datalog.EdbTupleCursor stream, boolean doubleDeep) throws KAON2Exception {
		this.stream = stream;
		stream.open();
		currentRow = stream.currentRow();
		rsValid = true;
		this.doubleDeep = doubleDeep;
		// Without doubleDeep, one buffer one slot shorter than the row is reused for every result,
		// so a caller must copy a returned array before calling next again.
		tuple = doubleDeep ? new Object[0] : new Object[currentRow.length-1];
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
    
    public Object[] next() {
    	try {
        	if (!rsValid) {
				stream.moveToNextRow();
        	}
			rsValid = false;
		} catch (KAON2Exception e) {
			throw new IllegalStateException(e);
		}

    	if (doubleDeep) {
    		return currentRow;
    	}
    	System.arraycopy(currentRow, 0, tuple, 0, tuple.length);
        return tuple;
    }
    
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
