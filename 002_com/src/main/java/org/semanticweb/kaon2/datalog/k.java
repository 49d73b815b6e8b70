package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * The tuple cursor of the extensional database under its short method names;
 * it is a {@link ResultCursor}: each short name stands for one of its methods.
 * An implementation implements either the short or the long names.
 */
public interface k extends ResultCursor
{
  public default int a_3()
  {
    return getArity();
  }

  public default void b_3() throws KAON2Exception
  {
    open();
  }

  public default void c() throws KAON2Exception
  {
    closeCursor();
  }

  public default Object[] e() throws KAON2Exception
  {
    return currentRow();
  }

  public default boolean f() throws KAON2Exception
  {
    return isAfterLast();
  }

  public default void g() throws KAON2Exception
  {
    moveToNextRow();
  }

  public default int h() throws KAON2Exception
  {
    return getIndex();
  }

  default int getArity()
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

  default boolean isAfterLast() throws KAON2Exception
  {
    return f();
  }

  default void moveToNextRow() throws KAON2Exception
  {
    g();
  }

  default int getIndex() throws KAON2Exception
  {
    return h();
  }
}
