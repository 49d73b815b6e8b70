/*
 * Immutable page of result data for one cursor: the start offset, the values, whether more values
 * follow, and a query key and ticket number. getEnd derives the exclusive end from the start and
 * the array length.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;

public class TDataPage implements Transportable
{
   private static final long serialVersionUID = 980563584445791191L;

   private final long _cursorId;
   private final int _start;
   /**
    * Stored as passed, not copied, so later changes to the caller's array show through getData.
    */
   private final Object[] _data;
   private final boolean _hasMore;
   private final long _queryKey;
   private final long _ticket;

   public TDataPage(long cursorId, int start, Object[] data, boolean hasMore,
            long queryKey, long ticket)
   {
      _cursorId = cursorId;
      _start = start;
      _data = data;
      _hasMore = hasMore;
      _queryKey = queryKey;
      _ticket = ticket;
   }

   public long getCursorId()
   {
      return _cursorId;
   }

   public int getStart()
   {
      return _start;
   }

   public Object[] getData()
   {
      return _data;
   }

   public boolean hasMore()
   {
      return _hasMore;
   }

   /**
    * Exclusive end: a start of 20 with 10 values gives 30, the start of the next page. A null data
    * array makes this throw NullPointerException.
    */
   public int getEnd()
   {
      return _start + _data.length;
   }

   public long getQueryKey()
   {
      return _queryKey;
   }

   public long getTicket()
   {
      return _ticket;
   }
}
