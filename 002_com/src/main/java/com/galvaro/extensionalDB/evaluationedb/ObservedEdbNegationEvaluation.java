/*
 * A negated EDB evaluation that reports cursor events to a CacheHandle. cursorOpened fires after
 * open has fetched the first row, cursorReset after every move, and cursorClosing before the
 * parent closes the child.
 */
package com.galvaro.extensionalDB.evaluationedb;

import com.galvaro.extensionalDB.IEDB;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.util.InterruptFlag;

public class ObservedEdbNegationEvaluation extends EdbNegationEvaluation {
  
  protected final CacheHandle listener;
  
  public ObservedEdbNegationEvaluation(final CacheHandle listener, final InterruptFlag interruptFlag, final EvaluationContext rulePlan, final TupleSource child, final LiteralPlan literalPlan, final IEDB facts)
      throws KAON2Exception {
    super(interruptFlag, rulePlan, child, literalPlan, facts);
    this.listener = listener;
  }

  public void closeCursor() throws KAON2Exception {
    // The listener is told before closing, while the child is still open.
    this.listener.cursorClosing(this);
    super.closeCursor();  
  }

  public void open() throws KAON2Exception {
    super.open();
    this.listener.cursorOpened(this);
  }

  public void moveToNextRow() throws KAON2Exception {
    super.moveToNextRow();
    this.listener.cursorReset(this);
  }

}
