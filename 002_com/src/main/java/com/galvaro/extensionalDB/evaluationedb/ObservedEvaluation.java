/*
 * Wraps an ExtensionalLiteralIterator so that a CacheHandle is notified around its cursor calls.
 * cursorOpened is called after the parent's open, cursorReset after each parent move, and
 * cursorClosing before the parent's close.
 */
package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.util.InterruptFlag;

public class ObservedEvaluation extends ExtensionalLiteralIterator {
  
  protected final CacheHandle listener;
  
  public ObservedEvaluation(final CacheHandle listener, final InterruptFlag interruptFlag, final EvaluationContext rulePlan, final TupleSource child, final Literal literal, final Literal query)
      throws KAON2Exception {
    super(interruptFlag, rulePlan, child, literal, query); 
    this.listener = listener;
  }

  public void closeCursor() throws KAON2Exception {
    this.listener.cursorClosing(this);
    super.closeCursor();  
  }

  public void open() throws KAON2Exception {
    super.open();
    this.listener.cursorOpened(this);
  }

  /**
   * The notification comes after the parent's move, so the listener sees the new row rather than
   * the previous one.
   */
  public void moveToNextRow() throws KAON2Exception {
    super.moveToNextRow();
    this.listener.cursorReset(this);
  }

  
}
