package com.galvaro.extensionalDB.evaluationedb;

/**
 * One step run by an evaluator.
 */
public interface Step {
  /**
   * Returns nothing; a step acts only through the state it holds.
   */
  public void execute();
}
