package com.galvaro.collab.transport.collab.event;

/**
 * Event signalling that a session was closed.
 */
public class TCloseSessionEvent extends TSessionEvent{

  private static final long serialVersionUID = 5676916397289389396L;

  public TCloseSessionEvent(long creationSession) {
    super(creationSession);
  }
}
