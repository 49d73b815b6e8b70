package com.galvaro.extensionalDB.evaluationedb;

/**
 * Binds the arguments of a literal before its extension is opened.
 */
public interface ArgumentBinder {
  /**
   * Returns nothing; implementations write into arrays they share with the cursor.
   */
  public void bind();
}
