package com.galvaro.extensionalDB.basics;

import java.util.ArrayList;

public class FormulaListRegistry extends org.semanticweb.kaon2.apicore.logic.f
{
  public FormulaListRegistry()
  {
    super(null, new ArrayList());
  }

  public static void clearRegistry()
  {
    d_2.clear();
  }


}
