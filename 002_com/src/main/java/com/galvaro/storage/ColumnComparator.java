package com.galvaro.storage;

import com.galvaro.apibase.logic.AbstractTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * 
 * <p>
 * Compares rows of two <code>TermStore</code> tables column by column using the codes of their terms.
 * When comparing with a tuple of terms, null terms on either side count as equal.
 * </p>
 */

public class ColumnComparator implements TupleOrder{
	
	private static final long serialVersionUID = -7864251355211233609L;
	private int[] leftColumns; 
    private int[] rightColumns; 
    
    protected TermStore leftTable;
    protected TermStore rightTable;
    
	/**
	 * To create a new ColumnComparator. <code>array0</code> holds the column indices of the left table,
	 * <code>array1</code> the column indices of the right table to compare with.<br>
	 * Pass-by-reference: array0, array1.
	 * @param array0 int[], the column indices of the left table
	 * @param array1 int[], the column indices of the right table
	 * @param left TermStore, left table
	 * @param right TermStore, right table
	 */
	public ColumnComparator(int[] array0, int[] array1, TermStore left, TermStore right) {
        this.leftColumns = array0;
        this.rightColumns = array1;
			
        leftTable = left;
        rightTable = right;
    }


    /**
     * @see com.galvaro.storage.TupleOrder#mapInStore(int, int, com.galvaro.storage.TermStore)
     */
    public int mapInStore(int leftRow, int rightRow, TermStore rightTable) {
    	boolean tmpFlag = TermStore.loopGuard;
    	Object[] leftValues = leftTable.slotArray();
    	Object[] rightValues = rightTable.slotArray();
    	
        for (int i = 0; i < leftColumns.length; i++) {
        	int cmp;
        	AbstractTerm tmpLeft = (AbstractTerm)leftValues[leftRow + leftColumns[i]];
        	AbstractTerm tmpRight = (AbstractTerm)rightValues[rightRow + rightColumns[i]];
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


	public int mapPair(int leftRow, int rightRow) {
		boolean tmpFlag = TermStore.loopGuard;
    	Object[] leftValues = leftTable.slotArray();
    	Object[] rightValues = rightTable.slotArray();
    	
        for (int i = 0; i < leftColumns.length; i++) {
        	int cmp;
        	AbstractTerm tmpLeft = (AbstractTerm)leftValues[leftRow + leftColumns[i]];
        	AbstractTerm tmpRight = (AbstractTerm)rightValues[rightRow + rightColumns[i]];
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

    public int mapTerms(int leftRow, Term[] rightTuple) {
    	boolean tmpFlag = TermStore.loopGuard;
    	Object[] leftValues = leftTable.slotArray();
        for (int i = 0; i < leftColumns.length; i++) {
        	int cmp;
        	AbstractTerm tmpLeft = (AbstractTerm)leftValues[leftRow + leftColumns[i]];
        	AbstractTerm tmpRight = (AbstractTerm)rightTuple[rightColumns[i]];
        	
        	if (tmpLeft != null && tmpRight != null) { // before comparing them we have to ensure the are both not null  
	        	if (tmpLeft.getCode() != tmpRight.getCode()) {
	        	  if (tmpLeft.getCode() < tmpRight.getCode()) {
	        		  cmp = -1;
	        	  } else {
	        		  cmp = 1;
	        	  }
	        	} else {
	        	  cmp = 0;
	        	}
            }  
        	else {cmp = 0; }        	
        	if (cmp != 0) return cmp;
        	
            if (tmpFlag) break;
        }

        return 0;
    }
    
	public int mapKey(int leftRow) {
        return 0;
    }
}
