package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.KAON2Exception;

import com.galvaro.extensionalDB.basics.Groundable;

/**
 * Wraps an extension cursor as <tt>JoinData</tt>, copying its current
 * tuple after each move.
 */

public class ExtensionWrapper extends LoggingBase implements JoinData {

  protected final org.semanticweb.kaon2.datalog.extension.TupleCursor extension;

  protected final Groundable[] tuples;
  
  public ExtensionWrapper(org.semanticweb.kaon2.datalog.extension.TupleCursor extension) {
    this.extension=extension;
    tuples=new Groundable[extension.getArity()];
  }

  /** Returns whether the wrapped cursor is exhausted. */
  public boolean isExhausted() throws KAON2Exception {
    return extension.isAfterLast();
  }
  
  /** Returns the width of the wrapped cursor. */
  public int getOutputSize() {
    return extension.getArity();
  }

  /** Returns the count of the wrapped cursor. */
  public int getIndex() throws KAON2Exception {
    return extension.getIndex();
  }

  /** Advances the wrapped cursor and copies its current tuple. */
  public void advance() throws KAON2Exception {
    extension.moveToNextRow();
    System.arraycopy(extension.currentRow(), 0, tuples, 0, tuples.length);
  }
  
  /** Resets the wrapped cursor and copies its current tuple. */
  public void restart() throws KAON2Exception {
    extension.open();
    System.arraycopy(extension.currentRow(), 0, tuples, 0, tuples.length);
  }

  /** Clears the wrapped cursor. */
  public void clear() throws KAON2Exception {
    extension.closeCursor();
  }

  /** Returns the copy of the current tuple. */
  public Groundable[] getOutputs() throws KAON2Exception {
    return tuples;
  }

  public Object[] getTupleArray() throws KAON2Exception {
    return tuples;
  }

  /** Delegates to the wrapped cursor. */
  public boolean[] getBoundArgs() {
    return extension.getFlags();
  }

  /** Delegates to the wrapped cursor. */
  public Object[] getValues() {
    return extension.getValues();
  }

  /** Delegates to the wrapped cursor. */
  public org.semanticweb.kaon2.datalog.extension.Relation getExtension() {
    return extension.getExtension();
  }

  /** Delegates to the wrapped cursor. */
  public int [][] getJoinKeys() {
    return extension.getIndexPairs();
  }

}
