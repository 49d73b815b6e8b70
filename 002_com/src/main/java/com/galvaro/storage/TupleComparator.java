package com.galvaro.storage;

import com.galvaro.apibase.logic.AbstractTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * <p>
 * Compares rows of two tables column by column using the codes of their terms.
 * </p>
 */
public class TupleComparator implements TupleOrder {
	
	private static final long serialVersionUID = -7864251355211233609L;
	private int[] leftColumns; 
    private int[] rightColumns; 

    protected TermStore leftTable;
    protected TermStore rightTable;
    
	/**
     * Create a new tuple comparator.
     * @param leftColumns int[], the column indices in the left table to compare
     * @param rightColumns int[], the column indices in the right table to compare
     * @param left TermStore the (left) table contaning rows in this tuple comparator 
     * @param right TermStore the (right) table to compare with
     */
	public TupleComparator(int[] leftColumns, int[] rightColumns, TermStore left, TermStore right) {
		
        this.leftColumns = leftColumns;
        this.rightColumns = rightColumns;
			
        this.leftTable = left; 
        this.rightTable = right;
    }

    /**
     * Compare a row from the left table with a row from the given right table.
     * <pre>
     * smaller   =  -1
     * equal     =   0
     * bigger    =   1
     * </pre>
     * @param leftRow the row number of the left table
     * @param rightRow the row number of the right table
     * @param rightTable the right table
     * @return int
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

    public int mapKey(int leftRow) {
        return 0;
    }

}
