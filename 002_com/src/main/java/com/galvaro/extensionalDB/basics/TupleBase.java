/*
 * Fixed-arity holder of parallel value and term arrays, presented through RuleWithTerms as a row
 * already past its end: isAfterLast returns true, the cursor methods do nothing, and getTermTuple
 * returns null. currentRow and getTerms hand out the internal arrays, so callers' writes change
 * this tuple.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.internalapi.RuleWithTerms;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public class TupleBase implements RuleWithTerms {

    protected final Object[] values;
    protected final Term[] terms;

    public TupleBase(int size) {
        values = new Object[size];
        terms = new Term[size];
    }
    
    public int getArity() {
        return values.length;
    }
    
    public void open() {         
    }
    
    public void closeCursor() {         
    }
    
    public Object[] currentRow() {
        return values;
    }
    
    public boolean isAfterLast() {
        return true;
    }

    public void moveToNextRow() {
    }
    public int getIndex() {
        return 0;
    }
    public Term[] getTerms() throws KAON2Exception {       
        return terms;
    }
    
    public TermTuple getTermTuple() throws KAON2Exception {
        return null;
    }
    
    
}
