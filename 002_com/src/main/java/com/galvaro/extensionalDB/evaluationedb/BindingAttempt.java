package com.galvaro.extensionalDB.evaluationedb;

/**
 * Represents an attempt to bind a literal.
 */
public interface BindingAttempt {
  /** @return False if attempt failed */
  public boolean attempt(); 
}
