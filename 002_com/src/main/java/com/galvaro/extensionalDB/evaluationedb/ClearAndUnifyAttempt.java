/*
 * A binding attempt that sets every entry of the owner's results to null and then unifies the
 * owner's head literal with its sourceResults. It succeeds exactly when that unification does, and
 * it works on the owner's fields directly.
 */
package com.galvaro.extensionalDB.evaluationedb;

/**
 * Clears the arguments and attempts to match the query atom. 
 */
public class ClearAndUnifyAttempt implements BindingAttempt {
  
  final ExtensionalLiteralIterator owner;

  protected ClearAndUnifyAttempt(final ExtensionalLiteralIterator owner) {
    this.owner = owner;
  }

  public final boolean attempt() {
    for (int i = 0; i < this.owner.results.length; i++)
      this.owner.results[i] = null;
    
    if (this.owner.headLiteral.matchesArguments(this.owner.sourceResults, this.owner.results))
      return true;
    else
      return false;
  }
}
