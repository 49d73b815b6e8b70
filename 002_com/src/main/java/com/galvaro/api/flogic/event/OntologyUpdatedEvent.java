/*
 * Event of type OntologyUpdated that gathers a list of KAON2 change events and the net sets of
 * added and removed entities. After construction, further changes can be merged in with the add
 * methods. The entity merges keep the two sets disjoint by letting an add and a remove of the same
 * entity cancel out.
 */
package com.galvaro.api.flogic.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;

public class OntologyUpdatedEvent extends SourceOntologyEvent {

	private final List<OntologyChangeEvent> _changes;

	private final Set<Entity> _addedEntities;

	private final Set<Entity> _removedEntities;

	public OntologyUpdatedEvent(long timestamp, Ontology ontology, Ontology sourceOntology, List<OntologyChangeEvent> changes,
			Set<Entity> addedEntities, Set<Entity> removedEntities) {
		super(timestamp, ontology, sourceOntology);
		// Copies are taken so later merges never modify the caller's list or sets, and the getters
		// return read-only views of these copies.
		_changes = new ArrayList<OntologyChangeEvent>(changes);
		_addedEntities = new HashSet<Entity>(addedEntities);
		_removedEntities = new HashSet<Entity>(removedEntities);
	}

	@Override
	public EventType getEventType() {
		return EventType.OntologyUpdated;
	}

	public List<OntologyChangeEvent> getChanges() {
		return Collections.unmodifiableList(_changes);
	}

	public Set<Entity> getAddedEntities() {
		return Collections.unmodifiableSet(_addedEntities);
	}

	public Set<Entity> getRemovedEntities() {
		return Collections.unmodifiableSet(_removedEntities);
	}

	/**
	 * Appends without any cancelling, so the same change can appear twice.
	 */
	public void addChanges(List<OntologyChangeEvent> changes) {
		_changes.addAll(changes);
	}

	public void addAddedEntities(Set<Entity> addedEntities) {
		if (addedEntities != null) {
			for (Iterator<Entity> iter = addedEntities.iterator(); iter.hasNext();) {
				Entity element = iter.next();
				// remove from removedEntities first, if there
				if (!_removedEntities.remove(element)) {
					_addedEntities.add(element);
				}
			}
		}
	}

	/**
	 * A null set is ignored. Mirror of addAddedEntities: adding {e} and then removing {e} leaves e
	 * in neither set.
	 */
	public void addRemovedEntities(Set<Entity> removedEntities) {
		if (removedEntities != null) {
			for (Iterator<Entity> iter = removedEntities.iterator(); iter.hasNext();) {
				Entity element = iter.next();
				// remove from addedEntities first, if there
				if (!_addedEntities.remove(element)) {
					_removedEntities.add(element);
				}
			}
		}
	}
}
