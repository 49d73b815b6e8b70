package com.galvaro.extensionalDB.evaluationedb;

/**
 * This is an empty implementation that does nothing.
 */
class NoOpCopier implements ArgumentCopier {
  private NoOpCopier() {
  }
  
  public final void copy() {
  }
}
