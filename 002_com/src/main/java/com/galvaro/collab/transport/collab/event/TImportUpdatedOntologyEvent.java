/*
 * Ontology event that records a change type and the URI of an ontology involved in an import
 * change, together with the source ontology id. The impacted ontology id is kept by
 * TOntologyEvent.
 */
package com.galvaro.collab.transport.collab.event;

import com.galvaro.collab.transport.collab.TOntologyChangeData;

public class TImportUpdatedOntologyEvent extends TOntologyEvent{

  private static final long serialVersionUID = 4440356493517421167L;

  private final int _sourceOntologyId;

  private final TOntologyChangeData.TChangeType _changeType;

  // the URI of the ontology which was added or removed as import
  private final String _importedOntologyURI;

  public TImportUpdatedOntologyEvent(int ontologyId, int sourceOntologyId, TOntologyChangeData.TChangeType changeType, String importedOntologyURI) {
    super(ontologyId);
    _sourceOntologyId = sourceOntologyId;
    _changeType = changeType;
    _importedOntologyURI = importedOntologyURI;
  }

  /**
   * Boxes the int field, so the result is never null even though it is typed as Integer.
   */
  public Integer getSourceOntologyId() {
    return _sourceOntologyId;
  }
  public TOntologyChangeData.TChangeType getChangeType() {
    return _changeType;
  }
  public String getImportedOntologyURI() {
    return _importedOntologyURI;
  }
}
