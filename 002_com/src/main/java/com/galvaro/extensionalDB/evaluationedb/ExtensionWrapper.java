package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.KAON2Exception;

import com.galvaro.extensionalDB.basics.Groundable;

/**
 * Wraps an extension cursor as <tt>JoinData</tt>, copying its current
 * tuple after each move.
 */

public class ExtensionWrapper extends LoggingBase implements JoinData {

  protected final org.semanticweb.kaon2.datalog.extension.o extension;

  protected final Groundable[] tuples;
  
  public ExtensionWrapper(org.semanticweb.kaon2.datalog.extension.o extension) {
    this.extension=extension;
    tuples=new Groundable[extension.a_3()];
  }

  /** Returns whether the wrapped cursor is exhausted. */
  public boolean isExhausted() throws KAON2Exception {
    return extension.f();
  }
  
  /** Returns the width of the wrapped cursor. */
  public int getOutputSize() {
    return extension.a_3();
  }

  /** Returns the count of the wrapped cursor. */
  public int getCount() throws KAON2Exception {
    return extension.h();
  }

  /** Advances the wrapped cursor and copies its current tuple. */
  public void advance() throws KAON2Exception {
    extension.g();
    System.arraycopy(extension.e(), 0, tuples, 0, tuples.length);
  }
  
  /** Resets the wrapped cursor and copies its current tuple. */
  public void reset() throws KAON2Exception {
    extension.b_3();
    System.arraycopy(extension.e(), 0, tuples, 0, tuples.length);
  }

  /** Clears the wrapped cursor. */
  public void clear() throws KAON2Exception {
    extension.c();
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
    return extension.b_4();
  }

  /** Delegates to the wrapped cursor. */
  public Object[] getValues() {
    return extension.d();
  }

  /** Delegates to the wrapped cursor. */
  public org.semanticweb.kaon2.datalog.extension.f getExtension() {
    return extension.a_4();
  }

  /** Delegates to the wrapped cursor. */
  public int [][] getJoinKeys() {
    return extension.c_3();
  }

}
