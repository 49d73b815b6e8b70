package com.galvaro.collab.transport.collab.event;

/**
 * This event wraps another ontology event together with a session and ontology id.
 */
public class TFlWrappedOntologyEvent extends TFlOntologyEvent{

  private static final long serialVersionUID = 4036982422387280338L;

  private final TOntologyEvent _event;


  public TFlWrappedOntologyEvent(long sessionId, int ontologyId, TOntologyEvent event) {
    super(sessionId, ontologyId);
    _event = event;
  }

  public TOntologyEvent getEvent() {
    return _event;
  }
}
