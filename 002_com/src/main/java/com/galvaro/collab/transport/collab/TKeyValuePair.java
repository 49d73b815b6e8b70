/*
 * Immutable, serializable pair of a string key and any value, with value-based equals and hashCode
 * so pairs can be compared and hashed.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;

public class TKeyValuePair implements Transportable
{
   private static final long serialVersionUID = -4568892880972236293L;
   
   private final String _key;
   
   private final Object _value;
   
   public TKeyValuePair(String key, Object value)
   {
      _key = key;
      _value = value;
   }
   
   public String getKey()
   {
      return _key;
   }
   
   public Object getValue()
   {
      return _value;
   }
   
   /**
    * Sums the two hashes: for example, a key hash of 97 plus a value hash of 1 gives 98. Equal
    * pairs always hash alike, and a null key or value throws NullPointerException.
    */
   public int hashCode()
   {
      // Not the same as the standard java.util.Map.Entry hashCode.
      return _key.hashCode() + _value.hashCode();
   }
   
   /**
    * Uses instanceof, so a subclass instance can compare equal. A null key or value in this pair
    * throws NullPointerException, while a null argument just yields false.
    */
   public boolean equals(Object o)
   {
      if( o instanceof TKeyValuePair)
      {
         TKeyValuePair other = ((TKeyValuePair) o);
         return _key.equals(other._key) &&_value.equals(other._value);
      }
      return false;
   }
}
