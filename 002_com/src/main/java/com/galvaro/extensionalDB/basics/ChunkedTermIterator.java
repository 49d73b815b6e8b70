/*
 * Walks a flat Vector of terms as consecutive rows of arity terms each, handing out up to count
 * rows; next() reads from offset and then moves offset on by arity.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;
import java.util.Vector;

import org.semanticweb.kaon2.api.logic.Term;

class ChunkedTermIterator implements Iterator {
    Vector terms;
    int arity;
    int returned;
    int offset;
    int limit;
    Term[] buffer;
    
    public ChunkedTermIterator(TupleIndex ti, Vector v, int logar, 
            int count) 
    {
        terms = v;
        arity = logar;
        returned = 0;
        offset = 0;
        limit = count;
        buffer = new Term[arity];
    }
    
    public boolean hasNext() {
        return returned < limit;
    }
    
    public Object next() {
        int pt = offset;
        for(int i = 0; i < arity; i++) {
            buffer[i] = (Term)terms.elementAt(pt+i);
            if (Tuple.loopFlag != 0) break;
        }
        offset+=arity;
        returned++;
        // The same buffer array is refilled and returned on every call, so a caller that keeps a
        // row must copy it first.
        return buffer;
    }
    
    public void remove() {}
    
}
