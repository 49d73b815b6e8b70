package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Abstract base class for arbitrary argument functions.
 *
 */
public abstract class MultiArgEvaluator extends ExpressionEvaluator {
  protected final ExpressionEvaluator[] arguments;

  public MultiArgEvaluator(ExpressionEvaluator... arguments){
    this.arguments=arguments;
  }

  @Override
  public int getNumberOfArguments(){
    return arguments.length;
  }

  @Override
  public ExpressionEvaluator getArgument(int index){
    return arguments[index];
  }
}
