package com.galvaro.storage;

import com.galvaro.apibase.logic.AbstractTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * <p>
 * Compares rows of a table with a fixed tuple of constant terms at the given columns,
 * using the codes of the terms.
 * </p>
 * attention: arrays are passed by reference!
 */
public class ConstantTupleComparator implements TupleOrder{
	
	private static final long serialVersionUID = -7864251355211233609L;
	private int[] columns; 
	Term[] constants;
	Object[] values;
	TermStore table;
		
	/**
	 * Creates a new ConstantTupleComparator. 
	 * Pass-by-reference: columns, constants.
	 * @param array1 int[], the column indices used for comparison
	 * @param terms Term[], the constants to compare with, indexed by column
	 * @param dbcall input <code>TermStore</code> whose values are compared
	 */
	public ConstantTupleComparator(int[] array1, Term[]  terms, TermStore dbcall) {
        columns = array1;
        constants = terms;
        
        table=dbcall;
        values=table.slotArray();
    }


	/**
	 * Not supported; always returns -1.
	 */
	public int mapInStore(int leftRow, int rightRow, TermStore rightTable) {
		return -1; // not implemented
	}

	public int mapPair(int leftRow, int rightRow) {
		boolean tmpFlag = TermStore.loopGuard;
    	for (int i = 0; i < columns.length; i++) {
        	int cmp;
        	AbstractTerm tmpLeft = (AbstractTerm)values[leftRow + columns[i]];
        	AbstractTerm tmpRight = (AbstractTerm)constants[columns[i]];
        	if (tmpLeft.getCode() != tmpRight.getCode()) {
        	  if (tmpLeft.getCode() < tmpRight.getCode()) {
        		  cmp = -1;
        	  } else {
        		  cmp = 1;
        	  }
        	} else {
        	  cmp = 0;
        	}
    		
    		if (cmp != 0) return cmp;
    		
    		if (tmpFlag) break;
    	}
    	
    	
    	return 0; /* all equal? Then return 0 */
	}

	public int mapTerms(int leftRow, Term[] rightTuple) {
		boolean tmpFlag = TermStore.loopGuard;
    	for (int i = 0; i < columns.length; i++) {
        	int cmp;
        	AbstractTerm tmpLeft = (AbstractTerm)values[leftRow + columns[i]];
        	AbstractTerm tmpRight = (AbstractTerm)constants[columns[i]];
        	if (tmpLeft.getCode() != tmpRight.getCode()) {
        	  if (tmpLeft.getCode() < tmpRight.getCode()) {
        		  cmp = -1;
        	  } else {
        		  cmp = 1;
        	  }
        	} else {
        	  cmp = 0;
        	}
    		
    		if (cmp != 0) return cmp;
    		
    		if (tmpFlag) break;
    	}
    	
    	
    	return 0; /* all equal? Then return 0 */

		
	}

	/**
	 * Compare only with constants
	 */
	public int mapKey(int leftRow) {
		boolean tmpFlag = TermStore.loopGuard;
    	for (int i = 0; i < columns.length; i++) {
        	int cmp;
        	AbstractTerm tmpLeft = (AbstractTerm)values[leftRow + columns[i]];
        	AbstractTerm tmpRight = (AbstractTerm)constants[columns[i]];
        	if (tmpLeft.getCode() != tmpRight.getCode()) {
        	  if (tmpLeft.getCode() < tmpRight.getCode()) {
        		  cmp = -1;
        	  } else {
        		  cmp = 1;
        	  }
        	} else {
        	  cmp = 0;
        	}
    		
            if (cmp != 0) return cmp;
            
            if (tmpFlag) break;
        }
        return 0;
    }

}
