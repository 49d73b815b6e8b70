/*
 * Subclasses HeadBodyRule, built with null, two empty Formula arrays and true, only to expose a
 * static method that clears the inherited pool.
 */
package com.galvaro.extensionalDB.basics;

import org.semanticweb.kaon2.api.logic.Formula;

public class RuleFormulaRegistry extends org.semanticweb.kaon2.apicore.logic.HeadBodyRule
{
  public RuleFormulaRegistry()
  {
    super(null, new Formula[0], true, new Formula[0]);
  }

  public static void clearRegistry()
  {
    pool.clear();
  }


}
