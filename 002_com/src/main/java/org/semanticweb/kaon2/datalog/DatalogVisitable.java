package org.semanticweb.kaon2.datalog;

/**
 * Implemented by an object that can be visited by a {@link ProgramVisitor}.
 */
public interface DatalogVisitable
{

  /**
   * Accepts the program visitor for this Datalog element
   * 
   * @param visitor
   *          the visitor to accept
   */
  public void accept(ProgramVisitor visitor);

}
