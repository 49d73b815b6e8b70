/*
 * Serializable holder of a single class name string, fixed at construction; null is accepted and
 * returned as is.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;

public class TClass implements Transportable
{
   private static final long serialVersionUID = -5397745590129174497L;

   private final String _className;

   public TClass(String className)
   {
      _className = className;
   }

   public String getClassName()
   {
      return _className;
   }
}
