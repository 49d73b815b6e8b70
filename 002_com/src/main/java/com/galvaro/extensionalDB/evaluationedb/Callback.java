/*
 * One-method callback; SingleLiteralIterator calls notifyDone for each unexhausted input tuple.
 */
package com.galvaro.extensionalDB.evaluationedb;

public interface Callback {

  public void notifyDone();
  
}
