package org.semanticweb.kaon2.datalog;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Represents a unit of Datalog work that has to be done in the Datalog engine.
 */
public interface DatalogTask
  extends DatalogVisitable
{

  /**
   * Executes a Datalog task.
   * 
   * @throws KAON2Exception
   *           if the task cannot be executed
   */
  public void execute() throws KAON2Exception;
}
