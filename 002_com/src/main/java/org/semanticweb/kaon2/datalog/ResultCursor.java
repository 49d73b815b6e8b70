package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Represents a cursor over the result rows of a Datalog evaluation.
 */
public interface ResultCursor
{

  /**
   * @return the number of values in each row of this cursor (its arity)
   */
  public int getArity();

  public void open() throws KAON2Exception;

  public void closeCursor() throws KAON2Exception;

  /**
   * @return the current row arguments
   */
  public Object[] currentRow() throws KAON2Exception;

  public boolean isAfterLast() throws KAON2Exception;

  public void moveToNextRow() throws KAON2Exception;

  /**
   * @return the index of the current row
   */
  public int getIndex() throws KAON2Exception;

}
