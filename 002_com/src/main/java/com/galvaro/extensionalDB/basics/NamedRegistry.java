package com.galvaro.extensionalDB.basics;

public class NamedRegistry extends org.semanticweb.kaon2.apicore.logic.e 
{
  protected NamedRegistry()
  {
	  super("",null);
  }

  public static void clearRegistry()
  {
    d.clear();
  }
}
