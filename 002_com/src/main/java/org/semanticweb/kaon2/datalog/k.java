package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * The tuple cursor of the extensional database under its short method names;
 * it is a {@link ResultCursor}: each short name stands for the one below it.
 */
public interface k extends ResultCursor
{
  public int a_3();

  public void b_3() throws KAON2Exception;

  public void c() throws KAON2Exception;

  public Object[] e() throws KAON2Exception;

  public boolean f() throws KAON2Exception;

  public void g() throws KAON2Exception;

  public int h() throws KAON2Exception;

  default int getCount()
  {
    return a_3();
  }

  default void open() throws KAON2Exception
  {
    b_3();
  }

  default void closeCursor() throws KAON2Exception
  {
    c();
  }

  default Object[] currentRow() throws KAON2Exception
  {
    return e();
  }

  default boolean hasNext() throws KAON2Exception
  {
    return f();
  }

  default void reset() throws KAON2Exception
  {
    g();
  }

  default int getIndex() throws KAON2Exception
  {
    return h();
  }
}
