package com.galvaro.extensionalDB.evaluationedb;

/**
 * A condition that is tested by comparing counts.
 */
public interface CountCondition {
  /**
   * True when the two counts compared are equal.
   */
  public boolean checkSameCount();
}
