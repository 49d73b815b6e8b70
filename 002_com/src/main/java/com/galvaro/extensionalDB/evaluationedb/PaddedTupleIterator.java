package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Cursor wrapper which pads the rows of the wrapped cursor with null
 * values up to a fixed width.
 */

public class PaddedTupleIterator implements org.semanticweb.kaon2.datalog.k {

  private final org.semanticweb.kaon2.datalog.k inner;

  private final Object[] innerTuples;

  private final int width;

  private final Object[] paddedTuples;

  private final int copyLength;
  
  public PaddedTupleIterator(org.semanticweb.kaon2.datalog.k inner, int width) throws KAON2Exception {
    this.inner = inner;
    this.innerTuples = this.inner.e();
    this.width = width;
    paddedTuples = new Term[this.width];
    copyLength = Math.min(inner.a_3(), width);
  }

  public boolean f() throws KAON2Exception {
    return inner.f();
  }

  public int a_3() {
    return width;
  }

  public int h() throws KAON2Exception {
    return inner.h();
  }

  public void g() throws KAON2Exception {
    inner.g();
    System.arraycopy(innerTuples, 0, paddedTuples, 0, copyLength);
  }

  public void b_3() throws KAON2Exception {
    inner.b_3();
    System.arraycopy(innerTuples, 0, paddedTuples, 0, copyLength);
  }

  public void c() throws KAON2Exception {
    inner.c();
    System.arraycopy(innerTuples, 0, paddedTuples, 0, copyLength);
  }

  public Object[] e() throws KAON2Exception {
    return paddedTuples;
  }

}
