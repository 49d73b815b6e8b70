/*
 * Declares the callbacks an ontology engine sends to registered listeners: batches of change
 * events together with two entity sets, annotation and URI changes with their change type, the
 * clearing of changes, bulk changes and their completion, and term renames. It extends the
 * EventListener marker interface.
 */
package org.semanticweb.kaon2.apicore;

import java.util.EventListener;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

public interface OntologyChangeListener extends EventListener {
	public void onOntologyChanged(final List<OntologyChangeEvent> changes,final Set<Entity> addedEntities,final Set<Entity> dropLinkedEntities);
	public void onAnnotationChanged(final OntologyChangeEvent.ChangeType changeType,final Annotation annotation);
	public void onUriChanged(final OntologyChangeEvent.ChangeType changeType,final String uri);
	public void onChangesCleared();
	public void onBulkChange(final BulkChangeEvent event);
	public void onTermRenamed(final Term from,final Term to);
	public void onBulkComplete();
}
