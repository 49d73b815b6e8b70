/*
 * Subclasses DisjunctionImpl, built with null and an empty list, only to expose a static method
 * that clears the inherited CACHE.
 */
package com.galvaro.extensionalDB.basics;

import java.util.ArrayList;

public class FormulaListRegistry extends org.semanticweb.kaon2.apicore.logic.DisjunctionImpl
{
  public FormulaListRegistry()
  {
    super(null, new ArrayList());
  }

  public static void clearRegistry()
  {
    CACHE.clear();
  }


}
