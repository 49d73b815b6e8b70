/*
 * A binding attempt on a Joiner. It runs headCopier, then succeeds and runs inputCopier only when
 * headValues[0] and headValues[1] are different objects; the test compares references, not
 * equality.
 */
package com.galvaro.extensionalDB.evaluationedb;

/**
 * Does a comparison and then copies the binding. 
 */
public class CompareAndCopyAttempt implements BindingAttempt {

  final Joiner owner;

  protected CompareAndCopyAttempt(final Joiner owner) {
    this.owner = owner;
  }

  public final boolean attempt() {
    this.owner.headCopier.copy();
    
    if (this.owner.headValues[0] != this.owner.headValues[1]) {
      this.owner.inputCopier.copy();
      return true;
    } else {
      return false;
    }
  }
}
