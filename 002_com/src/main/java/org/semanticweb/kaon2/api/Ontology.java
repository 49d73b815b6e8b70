/*
 * Declares the operations on one ontology: its URIs, parameters, annotations and imports, and
 * tests for whether it holds an axiom, entity or term. It builds query objects for axioms and
 * entities. Axioms can be changed one at a time, as lists of change events, as bulk fact lists or
 * by replacing a term. Listeners can be attached, and reasoners and F-Logic concept hierarchies
 * are built from its content.
 */
package org.semanticweb.kaon2.api;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * An ontology: a set of axioms with annotations and imports, kept by an ontology manager.
 */
public interface Ontology {
	String getOntologyURI();
	String getPhysicalURI();
	Term getModule() throws KAON2Exception;
	Map<String,Object> getParameters();
	Set<Annotation> getAnnotations() throws KAON2Exception;
	OntologyFormatting getOntologyFormatting() throws KAON2Exception;
	Set<Ontology> getImportedOntologies();
	Set<Ontology> getAllImportedOntologies();
	void addToImports(Ontology importedOntology) throws KAON2Exception;
	void removeFromImports(Ontology importedOntology) throws KAON2Exception;
	/**
	 * The boolean picks whether imported ontologies take part in the test; containsEntity and
	 * occursInAxioms take the same flag.
	 */
	boolean containsAxiom(Axiom axiom, boolean includingImported) throws KAON2Exception;
	boolean containsEntity(Entity entity, boolean includingImported) throws KAON2Exception;
	boolean occursInAxioms(Term term, boolean includingImported) throws KAON2Exception;
	/**
	 * The returned Request does not run at once: conditions and sorting are set on it first, then
	 * size, get or a cursor evaluates it. The overload below limits results to one Axiom subtype.
	 */
	Request<Axiom> createAxiomRequest();
	<E extends Axiom> Request<E> createAxiomRequest(Class<E> axiomClass);
	Request<Entity> createEntityRequest();
	<E extends Entity> Request<E> createEntityRequest(Class<E> entityClass);
	void addAxiom(Axiom axiom) throws KAON2Exception;
	void addAxioms(Collection<Axiom> axioms) throws KAON2Exception;
	void removeAxiom(Axiom axiom) throws KAON2Exception;
	void removeAxioms(Collection<Axiom> axioms) throws KAON2Exception;
	/**
	 * Each OntologyChangeEvent carries one axiom and whether it is added or removed.
	 */
	void applyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception;
	void bulkAddFacts(List<FactFormula> positiveFacts, List<FactFormula> negativeFacts) throws KAON2Exception;
	void bulkRemoveFacts(List<FactFormula> positiveFacts, List<FactFormula> negativeFacts) throws KAON2Exception;
	/**
	 * The ProgressListener receives start, phase, work-unit and completion or abort callbacks
	 * while the replacement runs.
	 */
	void replaceTerm(Term originalTerm, Term replacementTerm, ProgressListener progressListener) throws KAON2Exception;
	void addOntologyListener(OntologyListener listener);
	void removeOntologyListener(OntologyListener listener);
	Reasoner createReasoner() throws KAON2Exception;
	FLogicConceptHierarchy getFLogicConceptHierarchy(boolean ascending) throws KAON2Exception, InterruptedException;
}
