package com.galvaro.storage;

import java.util.BitSet;

import com.galvaro.apibase.logic.AbstractTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * <p>Title: PartialTupleComparator</p>
 * 
 * <p>Description: this class is used to compare parts of tuples which are stored in two term buffers.
 * It provides functions for comparing a part of a tuple of a term buffer with a part of a tuple in the same
 * or another term buffer, or with an array of terms.</p>
 *
 */

public class PartialTupleComparator implements TupleOrder
{
	


	private static final long serialVersionUID = -7864251355211233609L;

	/**
	 * Tuples lie flat in the slot arrays: a tuple number is the offset of its first slot, and a
	 * column index is added to it. Terms are ordered only by getCode().
	 */
	protected int[] leftColumns;
    /**
     * These are offsets into right tuples. The first rightConstantPositions.length entries are
     * where the right constants are checked.
     */
    protected int[] rightColumns;
    protected int[] constantColumns; // only its length is used: the first constantColumns.length entries of leftColumns are the constant positions
    protected Term[] constants; // the AbstractTerms corresponding to the constant positions
    protected int[] rightConstantPositions; // like constantColumns but for right store
    protected Term[] rightConstants; // like constants but for right store
    Object[] leftTuples;
    Object[] rightTuples;
    
    /**
     * Replaces both right fields. The positions array only sets how many leading rightColumns
     * entries are checked against constants.
     */
    public void setRightConstants(int[] positions, AbstractTerm[] constants){
    	this.rightConstantPositions = positions;
    	this.rightConstants = constants;
    }
    /**
     * Returns the set bits below length in ascending order. For bits {1, 3, 7} and length 5 the
     * result is [1, 3]. The scratch array has one slot more than it needs.
     */
    private int[] bitsetToArray(BitSet set, int length){
    	boolean missed = TermStore.loopGuard;
    	int size = 0;
    	int [] array = new int[length+1];
    	for (int i=0; i<length; i++) {
    		if (set.get(i)) array[size++] = i;
    		if (missed) break;
    	}
    	int [] result = new int[size];
    	for (int i=0; i<size; i++) {
    		result[i] = array[i];
    		if (missed) break;
    	}

    	return result;
    }

    /**
     * Compares the columns with no constants on either side.
     */
    public PartialTupleComparator(int[] leftColumns, int[] rightColumns, TermStore buffer0, TermStore buffer1)
    {
    	// With no constants, mapKey always gives 0 and mapPair compares leftColumns and
    	// rightColumns pairwise from index 0.
    	this(leftColumns, rightColumns, new int[0], new Term[0], new int[0], new Term[0], buffer0, buffer1);
    }

    public PartialTupleComparator(int[] leftColumns, int[] rightColumns, int[] constNums, Term[] constValues, int[] rightConstantPositions, Term[] rightConstants, TermStore buffer0, TermStore buffer1)
    {
    	this.leftColumns = leftColumns;
    	this.rightColumns = rightColumns;
    	this.constantColumns = constNums;
    	this.constants = constValues;
    	this.rightConstantPositions = rightConstantPositions;
    	this.rightConstants = rightConstants;
    	// The arrays are taken once here, and later calls keep reading these, not the stores.
    	leftTuples = buffer0.slotArray();
    	rightTuples = buffer1.slotArray();
    }

    /**
     * Like the first constructor, this sets no constants.
     */
    public PartialTupleComparator(BitSet columns0, BitSet columns1, int columnsCount, TermStore store0, TermStore store1)
    {
    	// Bits at or past columnsCount are dropped, and both lists come out in ascending column
    	// order.
    	leftColumns = bitsetToArray( columns0, columnsCount);
    	rightColumns = bitsetToArray(columns1, columnsCount);
    	constantColumns = rightConstantPositions = new int[0];
    	constants = rightConstants = new Term[0];
    	leftTuples = store0.slotArray();
    	rightTuples = store1.slotArray();
    }

    /**
     * Compares the tuples of these two term buffers with the positions suplied by the comparator.
     * Only the tuple part specified by columns0 and columns1 are compared.
     * 
     * @param tuple0 position in the first buffer.
     * @param tuple1 position in the second buffer.
     * @return 0 if the tuples are equal, -1 if tuple0's part is "smaller" than tuple1's part,
     * and 1 if tuple0's part is "bigger" than tuple1's part
     */
    public int mapPair(int tuple0, int tuple1)
    {
    	boolean missed = TermStore.loopGuard;
    
	// Left constants come first. Entry i of constants is checked against column leftColumns[i],
	// and the result is -1 when the tuple's code is below the constant's.
	for (int i=0 ;i<constantColumns.length;i++)
	{
	    // With leftColumns [2, 0], one constant of code 5 and tuple0 10, slot 12 is read first. A
	    // code of 3 there gives -1 before any right slot is read.
	    AbstractTerm c1 = (AbstractTerm)constants[i];
	    AbstractTerm c2 = (AbstractTerm)leftTuples[leftColumns[i] + tuple0];
	    if (c2.getCode() != c1.getCode()) return c2.getCode() < c1.getCode() ? -1: 1;
	    if (missed) break;
	}
	// Both column lists keep their constant positions in front, so pairing starts after them. With
	// 1 left and 2 right constants, leftColumns[1] pairs with rightColumns[2], then leftColumns[2]
	// with rightColumns[3]. rightColumns needs at least as many entries past its constants as
	// leftColumns has past its own.
	int i0 = constantColumns.length;
	int i1 = rightConstantPositions.length;
	while (i0 < leftColumns.length)
	{
	    AbstractTerm c0 = (AbstractTerm)leftTuples[leftColumns[i0] + tuple0];
	    AbstractTerm c1 = (AbstractTerm)rightTuples[rightColumns[i1] + tuple1];
	    if (c0.getCode() != c1.getCode()) return c0.getCode() < c1.getCode() ? -1: 1;
	    i0++;
	    i1++;
	    if (missed) break;
	}
//	then it checks the tuple for the few specific right own constants
	for (int i=0;i<rightConstantPositions.length;i++)
	{
	    // Right constants are checked only after every paired column is equal, so a difference in
	    // a paired column decides first.
	    AbstractTerm c0 = (AbstractTerm)rightConstants[i];
	    AbstractTerm c1 = (AbstractTerm)rightTuples[rightColumns[i] + tuple1];
	    // The constant stands on the left here, so the sign is flipped: the result is 1 when the
	    // tuple's code is below the constant's.
	    if (c1.getCode() != c0.getCode()) return c1.getCode() < c0.getCode() ? 1: -1;
	    if (missed) break;
	}
    	return 0;
    }

        /**
     * Compares the tuples of these two term buffers with the positions suplied by the comparator.
     * Only the tuple part specified by columns0 and columns1 are compared.
     * 
     * @param tuple0 position in the first buffer.
     * @param tuple1 position in the second buffer.
     * @param otherStore the other term buffer in memory.
     * @return 0 if the tuples are equal, -1 if tuple0's part is "smaller" than tuple1's part,
     * and 1 if tuple0's part is "bigger" than tuple1's part
     */
    public int mapInStore(int tuple0, int tuple1, TermStore otherStore){
    	boolean missed = TermStore.loopGuard;
    	// Same order as mapPair, but the right side comes from otherStore while the left side
    	// stays the array taken at construction.
    	int i0 = 0, i1 = 0;
    	AbstractTerm c1, c2;
    	for (i0=0; i0 < constantColumns.length; i0++){
    		c1 = (AbstractTerm)constants[i0];
    		c2 = (AbstractTerm)leftTuples[leftColumns[i0] + tuple0];
    		if (c2.getCode() != c1.getCode()) return c2.getCode() < c1.getCode() ? -1 : 1;
    		if (missed) break;
    	};
    	// This local shadows the field rightTuples, so the pairing below and the right-constant
    	// check both read otherStore.
    	Object [] rightTuples = otherStore.slotArray();
    	i0 = constantColumns.length;
    	i1 = rightConstantPositions.length;
    	while (i0<leftColumns.length)
    	{
    		c1 = (AbstractTerm)leftTuples[leftColumns[i0] + tuple0];
    		c2 = (AbstractTerm)rightTuples[rightColumns[i1] + tuple1];
    		if (c1.getCode() != c2.getCode()) return c1.getCode() < c2.getCode() ? -1: 1;
    		i0++;
    		i1++;
    		if (missed) break;
    	}
    	//		then it checks the tuple of the other store for the few specific right own constants
    	for (int i = 0; i<rightConstantPositions.length; i++){
    		c1 = (AbstractTerm)rightConstants[i];
    		c2 = (AbstractTerm) rightTuples[rightColumns[i] + tuple1];
    		// The sign is flipped as in mapPair, because the constant stands on the left.
    		if (c2.getCode() != c1.getCode()) return c2.getCode() < c1.getCode() ? 1 : -1;
    		if (missed) break;
    	}
    	return 0;
    	


    }

    /**
     * Compares the tuple at tuple0 with a term array indexed by rightColumns directly, with no
     * offset. Like mapPair, pairing starts after the right constant positions, but it stops at the
     * shorter column list.
     */
    public int mapTerms(int tuple0, Term[] terms)
    {
    	boolean missed = TermStore.loopGuard;
	
	for (int i=0 ;i<constantColumns.length;i++)
	{
	    AbstractTerm c1 = (AbstractTerm)constants[i];
	    AbstractTerm c2 = (AbstractTerm)leftTuples[leftColumns[i] + tuple0];
	    if (c2.getCode() != c1.getCode()) return c2.getCode() < c1.getCode() ? -1: 1;
	    if (missed) break;
	}
	int i0 = constantColumns.length;
	int i1 = rightConstantPositions.length;
	// rightColumns index terms directly. With rightColumns [2, 0] and no right constants, terms[2]
	// and then terms[0] are read, so terms must reach the largest entry used.
	while (i0 < leftColumns.length && i1 < rightColumns.length)
	{
	    AbstractTerm c0 = (AbstractTerm)leftTuples[leftColumns[i0] + tuple0];
	    AbstractTerm c1 = (AbstractTerm)terms[rightColumns[i1]];
	    if (c0.getCode() != c1.getCode()) return c0.getCode() < c1.getCode() ? -1: 1;
	    i0++;
	    i1++;
	    if (missed) break;
	}
	// then it checks the tuple for the few specific right own constants
	for (int i=0;i<rightConstantPositions.length;i++)
	{
	    AbstractTerm c0 = (AbstractTerm)rightConstants[i];
	    // Right constants are checked against the term array, at rightColumns[i] with no offset.
	    AbstractTerm c1 = (AbstractTerm)terms[rightColumns[i]];
	    if (c1.getCode() != c0.getCode()) return c1.getCode() < c0.getCode() ? 1: -1;
	    if (missed) break;
	}

    	return 0;
    }
    /**
     * Checks only the left constants. A result of 0 means the tuple matches all of them, whatever
     * its other columns hold.
     */
    public int mapKey(int tuple0)
    {
    	// Only the left constants are read here; rightColumns and the right store never are.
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
