/*
 * TCondition whose value is an Object array, built with or without an index.
 */
package com.galvaro.collab.transport.collab;

public class TMultipleValuesCondition extends TCondition
{
   private static final long serialVersionUID = 935384764198787293L;

   public TMultipleValuesCondition(String conditionName, int index,
            Object[] values)
   {
      super(conditionName, index, values);
   }

   public TMultipleValuesCondition(String conditionName, Object[] values)
   {
      super(conditionName, values);
   }

   /**
    * Covariant override that casts the stored value back. Both constructors accept only arrays, so
    * the cast holds.
    */
   public Object[] getValue()
   {
      return (Object[]) super.getValue();
   }
}
