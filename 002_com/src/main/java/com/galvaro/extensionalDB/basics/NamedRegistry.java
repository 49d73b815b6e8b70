/*
 * Subclasses ClassicalNegationImpl, built with an empty string and null, to expose a static clear
 * of the inherited CACHE.
 */
package com.galvaro.extensionalDB.basics;

public class NamedRegistry extends org.semanticweb.kaon2.apicore.logic.ClassicalNegationImpl 
{
  protected NamedRegistry()
  {
	  super("",null);
  }

  public static void clearRegistry()
  {
    CACHE.clear();
  }
}
