package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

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

  /** Throws unless the number of arguments lies between the bounds. */
  protected void checkArguments(int min, int max) throws KAON2Exception {
    if (arguments.length<min || arguments.length>max)
      throw new KAON2Exception(getClass().getSimpleName()+": wrong number of arguments: "+arguments.length);
  }

  /** @return the value of the argument at the index, evaluated for the given values */
  protected Object value(ExpressionEvaluatorContext context, Term[] values, int index) throws KAON2Exception {
    return ExpressionParser.termValue(arguments[index].evaluate(context,values));
  }

  protected static Term constant(Object value) {
    return KAON2Manager.factory().constant(value);
  }
}
