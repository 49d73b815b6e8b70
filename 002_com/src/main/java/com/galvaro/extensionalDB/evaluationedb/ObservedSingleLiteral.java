/*
 * Reports SingleLiteralIterator state changes to a CacheHandle. beforeClear is called while the
 * input still holds its position. afterReset and afterAdvance are called after the superclass has
 * moved the input and run the literal's callback, so the listener observes outputs already
 * refreshed for the new input tuple.
 */
package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * <tt>SingleLiteralIterator</tt> which reports clearing, resetting and
 * advancing to a <tt>CacheHandle</tt>.
 * 
 * @see SingleLiteralIterator
 */

public class ObservedSingleLiteral extends SingleLiteralIterator {

  protected final CacheHandle listener2;
  
  public ObservedSingleLiteral(CacheHandle listener2, InterruptFlag interruptFlag, EvaluationContext context, TupleSource input, Literal literal) throws KAON2Exception {
    super(interruptFlag, context, input, literal);
    this.listener2 = listener2;
  }

  public void clear() throws KAON2Exception {
    listener2.beforeClear(this);
    super.clear();
  }

  public void restart() throws KAON2Exception {
    super.restart();
    listener2.afterReset(this);
  }
  
  public void advance() throws KAON2Exception {
    super.advance();
    listener2.afterAdvance(this);
  }
  
}
