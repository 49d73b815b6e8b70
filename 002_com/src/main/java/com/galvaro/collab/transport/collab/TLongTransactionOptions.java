/*
 * Immutable, serializable options for a long transaction: a read-only flag, a flag to extend to
 * the closure, and a timeout whose unit the class does not fix.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;

public class TLongTransactionOptions implements Transportable
{
   private static final long serialVersionUID = 9161847973968938949L;
   
   private final boolean _readOnly;
   private final boolean _extendToClosure;
   /**
    * No range check is made; any long, including zero or a negative value, is stored.
    */
   private final long _timeout;
   
   public TLongTransactionOptions(boolean readOnly, boolean extendToClosure, long timeout)
   {
      _readOnly = readOnly;
      _extendToClosure = extendToClosure;
      _timeout = timeout;
   }
   
   public boolean isReadOnly()
   {
      return _readOnly;
   }
   
   public boolean isExtendToClosure()
   {
      return _extendToClosure;
   }
   
   public long getTimeout()
   {
      return _timeout;
   }
}
