/*
 * Mutable, serializable batch of polled events with a shutdown flag. add appends each event and
 * tracks the first and latest server inherent times, requiring the times to be non-decreasing.
 * Zero in either time field means not yet set.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.collab.event.TEvent;

import java.util.ArrayList;
import java.util.List;

public class TPollingResults implements Transportable
{
   private static final long serialVersionUID = 817265584957276549L;

   /**
    * The reference is final but the contents are mutable. getEvents exposes this list itself, so
    * adding through it bypasses the ordering check in add.
    */
   private final ArrayList<TEvent> _events = new ArrayList<TEvent>();
   private long _inherentTimeStart;
   private long _inherentTimeEnd;
   private boolean _shutdown;

   public boolean isShutdown()
   {
      return _shutdown;
   }

   public void setShutdown(boolean shutdown)
   {
      _shutdown = shutdown;
   }

   public boolean isEmpty()
   {
      return _events.isEmpty();
   }

   public long getInherentTimeEnd()
   {
      return _inherentTimeEnd;
   }

   public void setInherentTimeEnd(long inherentTimeEnd)
   {
      _inherentTimeEnd = inherentTimeEnd;
   }

   public long getInherentTimeStart()
   {
      return _inherentTimeStart;
   }

   public void setInherentTimeStart(long inherentTimeStart)
   {
      _inherentTimeStart = inherentTimeStart;
   }

   public List<TEvent> getEvents()
   {
      return _events;
   }

   /**
    * Example: times 5, 7 and 6 give a start of 5 and an end of 7, then the third call throws
    * IllegalStateException; equal times pass. The event is appended before the check, so a
    * rejected event stays in the list while the end keeps its prior value.
    */
   public void add(TEvent value)
   {
      _events.add(value);
      final long serverInherentTime = value.getServerInherentTime();
      // An event with time 0 leaves the start unset, so the next event sets it.
      if (_inherentTimeStart == 0)
         _inherentTimeStart = serverInherentTime;
      if (_inherentTimeEnd != 0)
         if (serverInherentTime < _inherentTimeEnd)
            throw new IllegalStateException(outOfOrderMessage);
      _inherentTimeEnd = serverInherentTime;
   }

   /**
    * Built once by the static initializer below and used as the message of the out-of-order
    * exception.
    */
   private static final String outOfOrderMessage;

   /**
    * XORs each character with one of five constants, chosen by its index modulo 5, and interns the
    * result.
    */
   static
   {
      char[] data = "".toCharArray();
      for (int i = 0; i < data.length; ++i)
      {
         char c = data[i];
         switch (i % 5)
         {
         case 1:
            c ^= 0x4c;
            break;
         case 2:
            c ^= 0x7a;
            break;
         case 3:
            c ^= 0x21;
            break;
         case 0:
            c ^= 0x13;
            break;
         default:
            c ^= 0x6e;
         }
         data[i] = c;
      }
      outOfOrderMessage = new String(data).intern();
   }
}
