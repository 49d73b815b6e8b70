/*
 * Abstract, immutable base for named conditions that carry a value and an optional integer index.
 * Subclasses pick a constructor: with an index, the index is boxed; without one, getIndex returns
 * null.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;

public abstract class TCondition implements Transportable
{
   private static final long serialVersionUID = -177863007879785781L;

   private final String _conditionName;
   /**
    * Boxed so that null can mark a condition built without an index; callers must check for null
    * before unboxing.
    */
   private final Integer _index;
   private final Object _value;

   protected TCondition(String conditionName, int index, Object value)
   {
      _conditionName = conditionName;
      _index = Integer.valueOf(index);
      _value = value;
   }

   protected TCondition(String conditionName, Object value)
   {
      _conditionName = conditionName;
      _index = null;
      _value = value;
   }

   public String getConditionName()
   {
      return _conditionName;
   }

   public Integer getIndex()
   {
      return _index;
   }

   public Object getValue()
   {
      return _value;
   }
}
