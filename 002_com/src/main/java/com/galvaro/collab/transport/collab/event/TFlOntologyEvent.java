package com.galvaro.collab.transport.collab.event;

/**
 * Base class for events bound to a session and an ontology.
 */
public abstract class TFlOntologyEvent extends TEvent {
  // identifies the session
  private final long _sessionId;
  
  // identifies the impacted ontology
  private final int _ontologyId;

  public TFlOntologyEvent(long sessionId, int ontologyId) {
    super();
    _sessionId = sessionId;
    _ontologyId = ontologyId;
  }

  @Override
  public long getSessionId() {
    return _sessionId;
  }

  /**
   * @return the id of the impacted ontology
   */
  @Override
  public int getOntologyId() {
    return _ontologyId;
  }
}
