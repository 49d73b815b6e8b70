package org.semanticweb.kaon2.datalog;

/**
 * Listener notified when an {@link ExecutionContext} is closed.
 */
public interface ContextListener
{
  /**
   * Will be called when the context is closed, before its attributes are
   * cleared.
   * 
   * @param context
   *          the context being closed
   */
  public void onClose( ExecutionContext context );
}
