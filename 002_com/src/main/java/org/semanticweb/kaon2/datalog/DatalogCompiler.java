package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Evaluates literals and provides literal matchers for the predicates it
 * handles.
 */
public interface DatalogCompiler
{

  /**
   * Counts the matches of the given literal.
   * 
   * @param literalTemplate
   *          the literal that should match
   * @return the number of matches
   */
  public int countLiteralMatches(Literal literalTemplate) throws KAON2Exception;

  /**
   * Returns the literal matcher for the given predicate.
   * 
   * @param predicate
   *          the predicate to find a matcher for
   * @return the literal matcher or <code>null</code> if nothing is found
   * @throws KAON2Exception
   *           returned by literal matchers
   */
  public LiteralMatcher findMatcher(Predicate predicate)
    throws KAON2Exception;

  /**
   * Evaluates the given literals for the tuples of an input cursor.
   */
  public ResultCursor evaluate(RuleVisitor visitor, InterruptFlag interrupt,
    ExecutionContext context, Literal[] literals, ResultCursor inputTuples,
    Variable[] headVariables, Variable[] tupleInputVariables,
    int tupleInputIndex) throws KAON2Exception;

  /**
   * Evaluates the given literals without an input cursor.
   */
  public ResultCursor evaluateBase(RuleVisitor visitor,
    InterruptFlag interrupt, ExecutionContext context, Literal[] literals,
    Variable[] variables, int startIndex) throws KAON2Exception;

  boolean isReady();

}
