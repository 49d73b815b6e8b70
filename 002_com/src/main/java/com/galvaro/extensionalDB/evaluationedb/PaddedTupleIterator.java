/*
 * Presents an EdbTupleCursor as a cursor of fixed width, copying the leading columns of the inner
 * row into its own array after every open, move or close. The inner row array is fetched once at
 * construction, so new rows show up only if the inner cursor refills that same array. Columns past
 * the inner arity stay null, and inner columns past the width are dropped.
 */
package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Cursor wrapper which pads the rows of the wrapped cursor with null
 * values up to a fixed width.
 */

public class PaddedTupleIterator implements org.semanticweb.kaon2.datalog.EdbTupleCursor {

  private final org.semanticweb.kaon2.datalog.EdbTupleCursor inner;

  private final Object[] innerTuples;

  private final int width;

  private final Object[] paddedTuples;

  private final int copyLength;
  
  public PaddedTupleIterator(org.semanticweb.kaon2.datalog.EdbTupleCursor inner, int width) throws KAON2Exception {
    this.inner = inner;
    this.innerTuples = this.inner.currentRow();
    this.width = width;
    paddedTuples = new Term[this.width];
    // With inner arity 3 and width 5, three columns are copied and two stay null; with arity 5 and
    // width 3, three are copied.
    copyLength = Math.min(inner.getArity(), width);
  }

  public boolean isAfterLast() throws KAON2Exception {
    return inner.isAfterLast();
  }

  public int getArity() {
    return width;
  }

  public int getIndex() throws KAON2Exception {
    return inner.getIndex();
  }

  public void moveToNextRow() throws KAON2Exception {
    inner.moveToNextRow();
    System.arraycopy(innerTuples, 0, paddedTuples, 0, copyLength);
  }

  public void open() throws KAON2Exception {
    inner.open();
    System.arraycopy(innerTuples, 0, paddedTuples, 0, copyLength);
  }

  public void closeCursor() throws KAON2Exception {
    inner.closeCursor();
    System.arraycopy(innerTuples, 0, paddedTuples, 0, copyLength);
  }

  public Object[] currentRow() throws KAON2Exception {
    return paddedTuples;
  }

}
