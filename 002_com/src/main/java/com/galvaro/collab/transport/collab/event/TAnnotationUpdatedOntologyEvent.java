/*
 * Ontology event that stores the id of the source ontology and a change type from
 * TOntologyChangeData, while the impacted ontology id is passed up to TOntologyEvent; neither id
 * is checked and the change type may be null.
 */
package com.galvaro.collab.transport.collab.event;

import com.galvaro.collab.transport.collab.TOntologyChangeData;

public class TAnnotationUpdatedOntologyEvent extends TOntologyEvent{

  private static final long serialVersionUID = 3944245264133285329L;

  private final int _sourceOntologyId;
  private final TOntologyChangeData.TChangeType _changeType;

  public TAnnotationUpdatedOntologyEvent(int ontologyId, int sourceOntologyId, TOntologyChangeData.TChangeType changeType) {
    super(ontologyId);
    _sourceOntologyId = sourceOntologyId;
    _changeType = changeType;
  }

  public int getSourceOntologyId() {
    return _sourceOntologyId;
  }

  public TOntologyChangeData.TChangeType getChangeType() {
    return _changeType;
  }
}
