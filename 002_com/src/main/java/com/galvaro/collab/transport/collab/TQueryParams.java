/*
 * Immutable, serializable paging and ordering parameters: limit, offset, a distinct flag, sorted
 * positions and comparator data. Values are stored as given with no range checks, and both arrays
 * are shared with the caller.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.collab.comparator.TComparatorData;

public class TQueryParams implements Transportable
{
   private static final long serialVersionUID = 5007252654352017689L;

   private final int _limit;
   private final int _offset;
   private final boolean _distinct;
   /**
    * Not checked against _compData; the two arrays may differ in length or be null.
    */
   private final int[] _sortedPositions;
   private final TComparatorData[] _compData;

   public TQueryParams(int limit, int offset, boolean distinct, int[] sortedPositions, TComparatorData[] compData)
   {
      _limit = limit;
      _offset = offset;
      _distinct = distinct;
      _sortedPositions = sortedPositions;
      _compData = compData;
   }

   public int getLimit()
   {
      return _limit;
   }

   public int getOffset()
   {
      return _offset;
   }

   public boolean isDistinct()
   {
      return _distinct;
   }

   public int[] getSortedPositions()
   {
      return _sortedPositions;
   }

   public TComparatorData[] getCompData()
   {
      return _compData;
   }
}
