/*
 * Ontology event for a named operation on one session and ontology, with an info map and nested
 * sub-events that are themselves session-bound ontology events.
 */
package com.galvaro.collab.transport.collab.event;

import java.util.Map;

/**
 * This event contains an operation on a specific ontology.
 */
public class TFlOperationOntologyEvent extends TFlOntologyEvent{

  private static final long serialVersionUID = -4748743146850866126L;

  private final String _operation;

  private final Map<String, Object> _info;

  /**
   * The map and the sub-event array are kept by reference and may be null.
   */
  private final TFlOntologyEvent[] _subEvents;

  public TFlOperationOntologyEvent(long sessionId, int ontologyId, String operation, Map<String, Object> info, TFlOntologyEvent[] subEvents) {
    super(sessionId, ontologyId);
    _operation = operation;
    _info = info;
    _subEvents = subEvents;
  }

  public String getOperation() {
    return _operation;
  }
  public Map<String, Object> getInfo() {
    return _info;
  }
  public TFlOntologyEvent[] getSubEvents() {
    return _subEvents;
  }
}
