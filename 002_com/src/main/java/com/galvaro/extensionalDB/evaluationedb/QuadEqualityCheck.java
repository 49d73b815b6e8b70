/*
 * Unrolled form of the index-pair identity check for four pairs. The eight indexes are read once
 * in the constructor, so matches compares them without a loop.
 */
package com.galvaro.extensionalDB.evaluationedb;

class QuadEqualityCheck implements  Check
{
    private final Object[] left;
    private final Object[] right;
    private final int[][] pairs;

    private final int leftIdx0;
    private final int rightIdx0;
    private final int leftIdx1;
    private final int rightIdx1;
    private final int leftIdx2;
    private final int rightIdx2;
    private final int leftIdx3;
    private final int rightIdx3;

    public QuadEqualityCheck(Object[] leftValues, Object[] rightValues, int[][] indexPairs)
    {
        left = leftValues;
        right = rightValues;
        this.pairs = indexPairs;

        // indexPairs needs at least four entries of two ints each, or the constructor throws
        // ArrayIndexOutOfBoundsException. Entries past the fourth are ignored.
        leftIdx0=this.pairs[0][0];
        rightIdx0=this.pairs[0][1];
        leftIdx1=this.pairs[1][0];
        rightIdx1=this.pairs[1][1];
        leftIdx2=this.pairs[2][0];
        rightIdx2=this.pairs[2][1];
        leftIdx3=this.pairs[3][0];
        rightIdx3=this.pairs[3][1];

    }

    final public boolean matches()
    {
        // Compared by reference, stopping at the first pair that differs.
        if (left[leftIdx0]!=right[rightIdx0])
            return false;
        if (left[leftIdx1]!=right[rightIdx1])
            return false;
        if (left[leftIdx2]!=right[rightIdx2])
            return false;
        if (left[leftIdx3]!=right[rightIdx3])
            return false;
        
        return true;
    }
}
