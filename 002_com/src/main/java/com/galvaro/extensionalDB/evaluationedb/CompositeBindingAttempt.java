/*
 * A binding attempt that checks the owner's sourceResults against its headArguments at the
 * constant pairs and, only if they match, copies the variable values into results. Both helpers
 * are built once over the owner's arrays, so those arrays must stay the same objects afterwards.
 */
package com.galvaro.extensionalDB.evaluationedb;

/**
 * Does a matching and copying attempt for one literal at once.
 */
public class CompositeBindingAttempt implements BindingAttempt {

  protected final Check matcher;
  protected final ArgumentCopier copier;
  final ExtensionalLiteralIterator owner;

  public CompositeBindingAttempt(final ExtensionalLiteralIterator owner) {
    this.owner = owner;
    
    this.matcher = JoinFactory.createIndexJoin(this.owner.sourceResults, this.owner.headArguments, this.owner.constantPairs);
    this.copier = JoinFactory.createBindingJoin(this.owner.sourceResults, this.owner.results, this.owner.variablePositions);
  }

  public final boolean attempt() {
    if (this.matcher.matches() == false)
      return false;        
    this.copier.copy();
    return true;
  }
}
