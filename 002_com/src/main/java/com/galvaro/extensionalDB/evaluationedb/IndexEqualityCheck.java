/*
 * Checks that chosen positions of two arrays hold the identical object; each entry of pairs names
 * a left index and a right index.
 */
package com.galvaro.extensionalDB.evaluationedb;

class IndexEqualityCheck implements  Check
{
    private final Object[] left;
    private final Object[] right;
    private final int[][] pairs;

    public IndexEqualityCheck(Object[] leftValues, Object[] rightValues, int[][] indexPairs)
    {
        left = leftValues;
        right = rightValues;
        this.pairs = indexPairs;
    }

    final public boolean matches()
    {
        int i = 0;
        while (i < pairs.length)
        {

            final int[] pair = pairs[i];
            // Compared by reference, not equals; an empty pairs array passes.
            if (left[pair[0]] != right[pair[1]])
            {
                return false;
            }
            i++;
        }
        return true;
    }
}
