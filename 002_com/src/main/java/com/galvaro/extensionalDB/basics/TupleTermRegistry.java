/*
 * Subclasses ConjunctionImpl, built with null and an empty list, only to expose a static method
 * that clears the inherited CACHE.
 */
package com.galvaro.extensionalDB.basics;

import java.util.ArrayList;

public class TupleTermRegistry extends org.semanticweb.kaon2.apicore.logic.ConjunctionImpl
{
  public TupleTermRegistry()
  {
    super(null, new ArrayList());
  }

  public static void clearRegistry()
  {
    CACHE.clear();
  }

}
