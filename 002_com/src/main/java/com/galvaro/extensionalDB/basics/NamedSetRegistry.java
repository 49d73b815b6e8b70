/*
 * Subclasses ExistentialFormula, built with an empty string, an empty HashSet and null, only to
 * expose a static method that clears the inherited pool.
 */
package com.galvaro.extensionalDB.basics;

import java.util.HashSet;

public class NamedSetRegistry extends org.semanticweb.kaon2.apicore.logic.ExistentialFormula 
{
  protected NamedSetRegistry()
  {
	  super("",new HashSet(),null);
  }

  public static void clearRegistry()
  {
    pool.clear();
  }
}
