/*
 * Immutable, serializable namespace table: a default namespace string plus an array of
 * TKeyValuePair entries, both held as passed.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;

public class TNamespaces implements Transportable
{
   private static final long serialVersionUID = 5770402767606843374L;
   
   private final String _defaultNamespace;
   
   /**
    * The array is shared with the caller and is not checked for null or duplicate keys.
    */
   private final TKeyValuePair[] _entries;

   public String getDefaultNamespace()
   {
      return _defaultNamespace;
   }

   public TKeyValuePair[] getEntries()
   {
      return _entries;
   }
   
   public TNamespaces(String defaultNamespace, TKeyValuePair[] entries)
   {
      _defaultNamespace = defaultNamespace;
      _entries = entries;
   }
}
