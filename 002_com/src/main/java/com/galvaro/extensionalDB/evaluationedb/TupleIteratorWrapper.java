package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.KAON2Exception;

import com.galvaro.extensionalDB.basics.Groundable;

/**
 * Wraps a result cursor as a <tt>TupleSource</tt>, copying its current
 * row after each move.
 */

public class TupleIteratorWrapper extends LoggingBase implements TupleSource {

  protected final org.semanticweb.kaon2.datalog.EdbTupleCursor inner;

  protected final Groundable[] tuples;
  
  public TupleIteratorWrapper(org.semanticweb.kaon2.datalog.EdbTupleCursor inner) {
    this.inner=inner;
    tuples=new Groundable[inner.getArity()];
  }

  /** Returns whether the wrapped cursor is exhausted. */
  public boolean isExhausted() throws KAON2Exception {
    return inner.isAfterLast();
  }
  
  /** Returns the width of the wrapped cursor. */
  public int getOutputSize() {
    return inner.getArity();
  }

  /** Returns the count of the wrapped cursor. */
  public int getIndex() throws KAON2Exception {
    return inner.getIndex();
  }

  /** Advances the wrapped cursor and copies its current row. */
  public void advance() throws KAON2Exception {
    inner.moveToNextRow();
    System.arraycopy(inner.currentRow(), 0, tuples, 0, tuples.length);
  }
  
  /** Resets the wrapped cursor and copies its current row. */
  public void restart() throws KAON2Exception {
    inner.open();
    System.arraycopy(inner.currentRow(), 0, tuples, 0, tuples.length);
  }

  /** Clears the wrapped cursor. */
  public void clear() throws KAON2Exception {
    inner.closeCursor();
  }

  /** Returns the copy of the current row. */
  public Groundable[] getOutputs() throws KAON2Exception {
    return tuples;
  }

  public Object[] getTupleArray() throws KAON2Exception {
    return tuples;
  }

}
