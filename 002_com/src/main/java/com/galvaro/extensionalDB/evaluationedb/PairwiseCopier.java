package com.galvaro.extensionalDB.evaluationedb;

/**
 * A special purpose copying component that copies from one object array to
 * another object array under the assumption that there are exactly two pairs
 * of indexes that need to be copied between array positions
 */
class PairwiseCopier implements ArgumentCopier
{
    private final Object[] source;
    private final Object[] target;
    private final int sourceFirst;
    private final int targetFirst;
    private final int sourceSecond;
    private final int targetSecond;

    /**
     * Create a new pairwise copier from the given source to target array
     * using the given indexes
     * @param sourceArray the source array from which data will be copied
     * @param targetArray the target array to which data will be copied
     * @param indexes a set of index pairs describing which value to copy to where
     */
    public PairwiseCopier(Object[] sourceArray, Object[] targetArray, int[][] indexes)
    {
        source = sourceArray;
        target = targetArray;

        sourceFirst = indexes[0][1];
        targetFirst = indexes[0][0];
        sourceSecond = indexes[1][1];
        targetSecond = indexes[1][0];
    }


    /*
     * (non-Javadoc)
     * @see com.galvaro.extensionalDB.evaluationedb.ArgumentCopier#copy()
     */
    final public void copy()
    {
        target[targetFirst]=source[sourceFirst];
        target[targetSecond]=source[sourceSecond];
    }


}
