/*
 * Declares the callbacks for changes to an ontology, one per kind: axiom updates, annotation and
 * import changes, bulk fact loads, term replacement, removal of all axioms, closing and drastic
 * changes. ontologyChangedDrastically and ontologyClosed receive a single ontology, not an old and
 * new pair.
 */
package org.semanticweb.kaon2.api;

import java.util.List;
import java.util.Set;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * Is told about the changes of an ontology. Each method gets the ontology before and after the change.
 */
public interface OntologyListener {
	/**
	 * changes holds the ADD and REMOVE events, with the entity sets passed alongside.
	 */
	void ontologyUpdated(Ontology oldOntology, Ontology newOntology, List<OntologyChangeEvent> changes, Set<Entity> addedEntities, Set<Entity> removedEntities);
	void ontologyAnnotationUpdated(Ontology oldOntology, Ontology newOntology, OntologyChangeEvent.ChangeType changeType, Annotation annotation);
	void ontologyImportUpdated(Ontology oldOntology, Ontology newOntology, OntologyChangeEvent.ChangeType changeType, String importedOntologyURI);
	void ontologyChangedDrastically(Ontology changedOntology);
	void ontologyClosed(Ontology closedOntology);
	void ontologyAllAxiomsRemoved(Ontology oldOntology, Ontology newOntology);
	void ontologyBulkUpdated(Ontology oldOntology, Ontology newOntology, BulkChangeEvent event);
	void ontologyTermReplaced(Ontology oldOntology, Ontology newOntology, Term replacedTerm, Term replacingTerm);
}
