package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Builds the tuple source that evaluates a rule over the rows of an input.
 */
public interface TupleSourceFactory {

  /**
   * The returned source reads its rows from input and reports its steps to handle.
   */
  public TupleSource createSource(CacheHandle handle, InterruptFlag interruptFlag, EvaluationContext context, TupleSource input, RuleAnalysis analysis) throws KAON2Exception;
}
