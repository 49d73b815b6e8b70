/*
 * Ontology event that bundles a source ontology id with three arrays: change descriptions, added
 * entities and removed entities, all kept by reference.
 */
package com.galvaro.collab.transport.collab.event;

import com.galvaro.collab.transport.TEntity;
import com.galvaro.collab.transport.collab.TOntologyChangeData;

/**
 * Update a specific ontology by specifying removed and added elements
 * together with the changes.
 */

public class TUpdatedOntologyEvent extends TOntologyEvent {

  private static final long serialVersionUID = 2711982805799850720L;

  private final int _sourceOntologyId;

  /**
   * The arrays are independent, so nothing here ties their lengths together or checks that an
   * entity is not both added and removed.
   */
  private final TOntologyChangeData[] _changes;
  private final TEntity[] _added;
  private final TEntity[] _removed;

  public TUpdatedOntologyEvent(int ontologyId, int sourceOntologyId, TOntologyChangeData[] changes, TEntity[] added, TEntity[] removed) {
    super(ontologyId);
    _sourceOntologyId = sourceOntologyId;
    _changes = changes;
    _added = added;
    _removed = removed;
  }

  public int getSourceOntologyId() {
    return _sourceOntologyId;
  }
  
  public TOntologyChangeData[] getChanges() {
    return _changes;
  }

  public TEntity[] getAdded() {
    return _added;
  }

  public TEntity[] getRemoved() {
    return _removed;
  }



}
