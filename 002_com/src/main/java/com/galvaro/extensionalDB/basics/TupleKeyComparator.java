/*
 * Compares two rows inside one flat Object array, given by their start offsets i and j.
 */
package com.galvaro.extensionalDB.basics;

public interface TupleKeyComparator
{
  public abstract int compare2(Object[] aobj, int i, int j);
}
