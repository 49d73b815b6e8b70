/*
 * Extends LiteralJoin so that a CacheHandle hears of each state change. beforeClear runs before
 * the input is cleared, while its state is still intact. afterReset and afterAdvance run only
 * after the superclass has moved the input and refreshed the outputs, so the listener sees the new
 * tuple.
 */
package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * <tt>LiteralJoin</tt> which reports clearing, resetting and advancing
 * to a <tt>CacheHandle</tt>.
 * 
 * @see LiteralJoin
 */

public class ObservedLiteralJoin extends LiteralJoin {

  protected final CacheHandle listener;
  
  public ObservedLiteralJoin(CacheHandle listener, InterruptFlag interruptFlag, EvaluationContext context, TupleSource input, Literal literal, Literal literal2) throws KAON2Exception {
    super(interruptFlag, context, input, literal, literal2);
    this.listener = listener;
  }

  public void clear() throws KAON2Exception {
    listener.beforeClear(this);
    super.clear();
  }

  public void restart() throws KAON2Exception {
    super.restart();
    listener.afterReset(this);
  }
  
  public void advance() throws KAON2Exception {
    super.advance();
    listener.afterAdvance(this);
  }
  
}
