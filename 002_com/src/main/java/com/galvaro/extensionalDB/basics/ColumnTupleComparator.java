/*
 * Compares two rows that sit side by side in one flat Object array, checking only the listed
 * columns, each with its own Comparator, and letting the first non-zero result decide.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Comparator;

import org.semanticweb.kaon2.util.Cast;

public final class ColumnTupleComparator
    implements TupleKeyComparator
{
  protected final int[] columns;
  protected final Comparator[] comparators;
  
  public ColumnTupleComparator(int [] columns1, Comparator[] comparators1)
  {
    columns = columns1;
    comparators = comparators1;
  }

  /**
   * offset1 and offset2 are the rows' start positions, and columns[e] is added to each, so with
   * columns {2,0} it compares tuples[offset1+2] with tuples[offset2+2] first, then column 0;
   * comparators must have an entry for every listed column.
   */
  public int compare2(Object[] tuples, int offset1, int offset2)
  {
    int e = 0;
    while(e < columns.length)
    {
      int k = columns[e];
      Object o1 = tuples[offset1 + k];
      Object o2 = tuples[offset2 + k];
      Comparator comparator = Cast.cast(comparators[e]);
      int d = comparator.compare(o1, o2);
      if(d != 0) return d;
      e++;
      if(Tuple.loopFlag != 0) break;
        
    }
    return 0;
  }
}
