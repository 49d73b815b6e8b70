package com.galvaro.extensionalDB.evaluationedb;

/**
 * Interface for an object that copies terms between arrays.
 */
public interface ArgumentCopier {
  public void copy();  
}
