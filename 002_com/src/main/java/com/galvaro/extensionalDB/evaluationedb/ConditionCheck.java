package com.galvaro.extensionalDB.evaluationedb;

/**
 * Check interface for conditions during storage scan.
 */
public interface ConditionCheck {
  public boolean check();
}
