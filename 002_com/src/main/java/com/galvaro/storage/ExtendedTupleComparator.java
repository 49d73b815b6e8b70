package com.galvaro.storage;

import com.galvaro.apibase.logic.AbstractTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Adds per-column constants. For each compared column, leftIsConstant and rightIsConstant say
 * whether that side takes a constant instead of a tuple column.
 */
public class ExtendedTupleComparator extends PartialTupleComparator implements TupleOrder
{
	
private static final long serialVersionUID = -7864251355211233609L;

protected Term [] extraLeftConstants; // constants used in place of the left columns marked in leftIsConstant
protected Term [] extraRightConstants; // constants used in place of the right columns marked in rightIsConstant
protected int [] extraLeftPositions; // indexes into extraLeftConstants, used by mapPair
protected int [] extraRightPositions; // indexes into extraRightConstants, used by mapPair
protected boolean[] leftIsConstant; // which compared column is constant in the left part
protected boolean[] rightIsConstant; // which compared column is constant in the right part

	/**
	 * Creates a new instance of ExtendedTupleComparator
	 */
	public ExtendedTupleComparator(int[] leftColumns, int[] rightColumns, TermStore buffer0, TermStore buffer1){
		// Passes no constants and null for leftIsConstant and rightIsConstant. The full constructor
		// then marks every compared column as a tuple column on both sides.
		this(leftColumns, rightColumns, new int[0], new Term[0], new int[0], new Term[0], buffer0, buffer1);
	}

	/**
	 * Creates a new instance of ExtendedTupleComparator
	 */
	public ExtendedTupleComparator(int[] leftColumns, int[] rightColumns, int[] constNums, Term[] constValues, int[] rightConstantPositions, Term[] rightConstants, TermStore buffer0, TermStore buffer1){
		this(leftColumns, rightColumns, null, null, constNums, constValues, null, null, rightConstantPositions, rightConstants, null, null, buffer0, buffer1);
	}
	
	/**
	 * Creates a new instance of ExtendedTupleComparator
	 */
	public ExtendedTupleComparator(int[] leftColumns, int[] rightColumns, int[] extraLeftPositions, boolean[] leftIsConstant, 
			int[] constNums, Term[] constValues, int[] extraRightPositions, boolean[] rightIsConstant,
			int[] rightConstantPositions, Term[] rightConstants,
			Term[] extraLeftConstants, Term[] extraRightConstants, TermStore buffer0, TermStore buffer1){
		super(leftColumns, rightColumns, constNums, constValues, rightConstantPositions, rightConstants, buffer0, buffer1);
		this.extraLeftConstants = extraLeftConstants;
		this.extraRightConstants = extraRightConstants;
		this.extraLeftPositions = extraLeftPositions;
		this.extraRightPositions = extraRightPositions;
		this.leftIsConstant = leftIsConstant != null ? leftIsConstant : new boolean[leftColumns.length - constantColumns.length];
		this.rightIsConstant = rightIsConstant != null ? rightIsConstant : new boolean[this.leftIsConstant.length];
		
	}

	/* (non-Javadoc)
	 * @see com.galvaro.storage.PartialTupleComparator#mapPair(int, int)
	 */
	@Override
	public int mapPair(int tuple0, int tuple1) {
		boolean missed = TermStore.loopGuard;
	    
		// first it checks the tuple for the left own constants
		for (int i=0 ;i<constantColumns.length;i++)
		{
		    AbstractTerm c1 = (AbstractTerm)constants[i];
		    AbstractTerm c2 = (AbstractTerm)leftTuples[leftColumns[i] + tuple0];
		    if (c2.getCode() != c1.getCode()) return c2.getCode() < c1.getCode() ? -1: 1;
		    if (missed) break;
		}
		
		
		int i0 = constantColumns.length;
		int i1 = rightConstantPositions.length;
		int rightExtra = 0, leftExtra = 0;
		// Runs once per compared column, leftIsConstant.length times, and rightIsConstant must be
		// at least as long. i0 and i1 advance only when a tuple column is read, so constant
		// columns use no entry of leftColumns or rightColumns.
		for (int i=0; i<leftIsConstant.length; i++){
			AbstractTerm c0;
			if (leftIsConstant[i]){
				// Constants are reached through extraLeftPositions, taken in order by a running
				// counter. With leftIsConstant {false, true, true}, this reads
				// extraLeftConstants[extraLeftPositions[0]] and then
				// extraLeftConstants[extraLeftPositions[1]].
				c0 = (AbstractTerm)extraLeftConstants[extraLeftPositions[leftExtra++]];
				if (missed) c0 = (AbstractTerm) leftTuples[leftColumns[i0++]+tuple0]; 
			} else
				c0 = (AbstractTerm) leftTuples[leftColumns[i0++]+tuple0];
			AbstractTerm c1;
			if (rightIsConstant[i]){
				c1 = (AbstractTerm) extraRightConstants[extraRightPositions[rightExtra++]];
				if (missed) c1 = (AbstractTerm) rightTuples[rightColumns[i1++] + tuple1];
			} else {
				c1 = (AbstractTerm) rightTuples[rightColumns[i1++] + tuple1];
				
			}
		    if (c0.getCode() != c1.getCode()) return c0.getCode() < c1.getCode() ? -1: 1; 
		    if (missed) break;
		}
		// then it checks the tuple for the few specific right own constants
		for (int i=0;i<rightConstantPositions.length;i++)
		{
		    AbstractTerm c0 = (AbstractTerm)rightConstants[i];
		    AbstractTerm c1 = (AbstractTerm)rightTuples[rightColumns[i] + tuple1];
		    // The result is 1 when the tuple's code is below the constant's.
		    if (c1.getCode() != c0.getCode()) return c1.getCode() < c0.getCode() ? 1: -1;
		    if (missed) break;
		}
	    	return 0;
	}

	/* (non-Javadoc)
	 * @see com.galvaro.storage.PartialTupleComparator#mapInStore(int, int, com.galvaro.storage.TermStore)
	 */
	@Override
	public int mapInStore(int tuple0, int tuple1, TermStore otherStore) {
		boolean missed = TermStore.loopGuard;
		// Right tuple columns are read from otherStore, and so are the right-constant checks
		// below.
		Object [] rightTuples = otherStore.slotArray();
		int i0 = 0, i1 = 0;
		AbstractTerm c1, c2;
		for (i0=0; i0 < constantColumns.length; i0++){
			c1 = (AbstractTerm)constants[i0];
			c2 = (AbstractTerm)leftTuples[leftColumns[i0] + tuple0];
			if (c2.getCode() != c1.getCode()) return c2.getCode() < c1.getCode() ? -1 : 1;
			if (missed) break;
		};
		i0 = constantColumns.length;
		i1 = rightConstantPositions.length;
		AbstractTerm c3;
		for(int i=0; i<leftIsConstant.length; i++){
			if (leftIsConstant[i]){
				// Here the constant is taken by the column index i itself, not through
				// extraLeftPositions.
				c2 = (AbstractTerm)extraLeftConstants[i];
				if (missed) c2 = (AbstractTerm)leftTuples[leftColumns[i0++] + tuple0];
			} else
				c2 = (AbstractTerm)leftTuples[leftColumns[i0++] + tuple0];
			if (rightIsConstant[i]){
				c3 = (AbstractTerm)extraRightConstants[i];
				if (missed) c3 = (AbstractTerm) rightTuples[rightColumns[i1++] + tuple1];
			} else {
				c3 = (AbstractTerm) rightTuples[rightColumns[i1++] + tuple1];
			}
			if (c2.getCode() != c3.getCode()) return c2.getCode() < c3.getCode() ? -1 : 1;
			if (missed) break;
		}
	    	//		then it checks the tuple for the few specific right own constants
	    	for (int i = 0; i<rightConstantPositions.length; i++){
	    		c1 = (AbstractTerm)rightConstants[i];
	    		c2 = (AbstractTerm) rightTuples[rightColumns[i] + tuple1];
	    		if (c2.getCode() != c1.getCode()) return c2.getCode() < c1.getCode() ? 1 : -1;
	    		if (missed) break;
	    	}
	    	return 0;
	    	
	
	
	}

	/* (non-Javadoc)
	 * @see com.galvaro.storage.PartialTupleComparator#mapTerms(int, org.semanticweb.kaon2.api.logic.Term[])
	 */
	@Override
	public int mapTerms(int tuple0, Term[] terms) {
		boolean missed = TermStore.loopGuard;
	    	
	    	for (int i=0 ;i<constantColumns.length;i++)
	    	{
	    	    AbstractTerm c1 = (AbstractTerm)constants[i];
	    	    AbstractTerm c2 = (AbstractTerm)leftTuples[leftColumns[i] + tuple0];
	    	    if (c2.getCode() != c1.getCode()) return c2.getCode() < c1.getCode() ? -1: 1;
	    	    if (missed) break;
	    	}
	    	int i0 = constantColumns.length;
	    	int i1 = 0;
	    	int i3 = rightConstantPositions.length;
			AbstractTerm c0, c1;
	    	// Only the left side can be constant. The right side is always read from terms at
	    	// rightColumns, starting after the right constant positions.
	    	while (i1 < leftIsConstant.length)
	    	{
	    		if (leftIsConstant[i1]){
	    			// The constant is indexed by the column number i1, as in mapInStore.
	    			c0 =  (AbstractTerm)extraLeftConstants[i1];
	    			if (missed) c0 =(AbstractTerm)leftTuples[leftColumns[i0++] + tuple0];
	    		} else
	    			c0 = (AbstractTerm)leftTuples[leftColumns[i0++] + tuple0];
	    		c1 = (AbstractTerm)terms[rightColumns[i3]];
	    	    if (c0.getCode() != c1.getCode()) return c0.getCode() < c1.getCode() ? -1: 1;
	    	    i1++;
	    	    i3++;
	    	    if (missed) break;
	    	}
	    	// then it checks the tuple for the few specific right own constants
	    	for (int i=0;i<rightConstantPositions.length;i++)
	    	{
	    	    AbstractTerm c2 = (AbstractTerm)rightConstants[i];
	    	    // Right constants are checked at terms[rightConstantPositions[i]], not at
	    	    // rightColumns[i] as in the base class.
	    	    AbstractTerm c3 = (AbstractTerm)terms[rightConstantPositions[i]];
	    	    if (c3.getCode() != c2.getCode()) return c3.getCode() < c2.getCode() ? 1: -1;
	    	    if (missed) break;
	    	}
	    	return 0;
	}

	/* (non-Javadoc)
	 * @see com.galvaro.storage.PartialTupleComparator#mapKey(int)
	 */
	@Override
	public int mapKey(int tuple0) {
		boolean missed = TermStore.loopGuard;
	    	for (int i=0 ;i<constantColumns.length;i++)
		{
		    AbstractTerm c1 = (AbstractTerm)constants[i];
		    AbstractTerm c2 = (AbstractTerm)leftTuples[leftColumns[i] + tuple0];
		    if (c2.getCode() != c1.getCode()) return c2.getCode() < c1.getCode() ? -1: 1;
		    if (missed) break;
		}
	      return 0;
	}

}
