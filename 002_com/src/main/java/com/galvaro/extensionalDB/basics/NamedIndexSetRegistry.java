package com.galvaro.extensionalDB.basics;

import java.util.HashSet;

public class NamedIndexSetRegistry extends org.semanticweb.kaon2.apicore.logic.i 
{
  protected NamedIndexSetRegistry()
  {
	  super("",new HashSet(),null);
  }

  public static void clearRegistry()
  {
    e.clear();
  }
}
