/*
 * Ontology event that pairs the impacted ontology id, held by TOntologyEvent, with a source
 * ontology id and one bulk change object stored by reference.
 */
package com.galvaro.collab.transport.collab.event;

public class TBulkUpdatedOntologyEvent extends TOntologyEvent {

  private static final long serialVersionUID = -2816546869997133632L;

  private final int _sourceOntologyId;
  private final TBulkChangeData _change;

  public TBulkUpdatedOntologyEvent(int ontologyId, int sourceOntologyId, TBulkChangeData change) {
    super(ontologyId);
    _sourceOntologyId = sourceOntologyId;
    _change = change;
  }

  public int getSourceOntologyId() {
    return _sourceOntologyId;
  }

  public TBulkChangeData getChange() {
    return _change;
  }
}
