package com.galvaro.extensionalDB.evaluationedb;

/**
 * This is an empty implementation that does nothing.
 */
class NoOpCopier implements ArgumentCopier {
  NoOpCopier() {
  }
  
  public final void copy() {
  }
}
