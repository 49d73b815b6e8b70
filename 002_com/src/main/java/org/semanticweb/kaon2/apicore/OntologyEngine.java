/*
 * Backend contract for one ontology: locking, listener registration, reading and editing its URI,
 * annotations and imports, axiom, entity and term queries, fact edits, condition-based queries,
 * transactions, and access to its predicate mapper, database, reasoner and formatting.
 * ConditionRequest calls acquireLock, then countMatches, fetchMatches or fetchMatchesRange, and
 * then releaseLock. OntologyFacade forwards its read methods straight to this interface. Condition
 * maps are keyed by name, and indexed names are written as name[index].
 */
package org.semanticweb.kaon2.apicore;

import com.galvaro.extensionalDB.IEDB;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

public interface OntologyEngine {

	/**
	 * Must be paired with releaseLock on the same FlaggedRandomId; ConditionRequest passes -1 as
	 * the expiration.
	 */
	public void acquireLock(final FlaggedRandomId lock,final long lockExpirationTimeMilliSeconds) throws KAON2Exception;
	public void releaseLock(final FlaggedRandomId lock) throws KAON2Exception;
	public void reset();
	public void close();
	public void addListener(final OntologyChangeListener listener);
	public void removeListener(final OntologyChangeListener listener);
	public boolean hasPendingChanges() throws KAON2Exception;
	public void setAutoFlush(final boolean flush) throws KAON2Exception;
	
	// OntologyContents interface
	public String getOntologyURI() throws KAON2Exception;
	public String getPhysicalURI() throws KAON2Exception;
	public Term getModule() throws KAON2Exception;
	
	public void setOntologyURI(final String uri) throws KAON2Exception;
	public Set<Annotation> getAnnotations() throws KAON2Exception;
	public void addAnnotation(final Annotation annotation) throws KAON2Exception;
	public void removeAnnotation(final Annotation annotation) throws KAON2Exception;
	
	/**
	 * getImportURIs and getAllImportURIs are separate queries; hasImport tests a single URI.
	 */
	public Set<String> getImportURIs() throws KAON2Exception;
	public void addImport(final String uri) throws KAON2Exception;
	public void removeImport(final String uri) throws KAON2Exception;
	public boolean hasImport(final String uri) throws KAON2Exception;
	public Set<String> getAllImportURIs() throws KAON2Exception;
	
	public boolean containsAxiom(final Axiom axiom) throws KAON2Exception;
	public boolean containsEntity(final Entity entity) throws KAON2Exception;
	public void applyChanges(final List<OntologyChangeEvent> changes) throws KAON2Exception;
	
	public void replaceTerm(final Term oldTerm,final Term newTerm,final ProgressListener listener) throws KAON2Exception;
	public boolean containsTerm(final Term term) throws KAON2Exception;
	public void addFacts(final FactFormula[] factsToAdd,FactFormula[] result) throws KAON2Exception;
	public void removeFacts(final FactFormula[] termsToRemove,FactFormula[] result) throws KAON2Exception;
	
	public void flushIndexes() throws KAON2Exception;
	/**
	 * These receive the map built by ConditionRequest. fetchMatchesRange gets from and to exactly
	 * as the caller supplied them.
	 */
	public int countMatches(final Map<String,ValueList> conditions) throws KAON2Exception;
	public <T> Set<T> fetchMatches(final Map<String,ValueList> conditions) throws KAON2Exception;
	public <T> Set<T> fetchMatchesRange(final Map<String,ValueList> conditions,int from,int to) throws KAON2Exception;
	/**
	 * ConditionRequest builds its QueryCursor directly rather than calling this method.
	 */
	public <T> Cursor<T> openMatchCursor(final Map<String,ValueList> conditions) throws KAON2Exception;
	
	/**
	 * No rollback method is declared on this interface; the transaction methods are begin, a state
	 * check and commit.
	 */
	public void beginTransaction() throws KAON2Exception;
	public boolean isInTransaction() throws KAON2Exception;
	public void commitTransaction() throws KAON2Exception;
	
	public PredicateMapper getPredicates() throws KAON2Exception;
	public IEDB getDatabase() throws KAON2Exception;
	public boolean isOpen() throws KAON2Exception;
	/**
	 * The reasoner is created for the handle passed in.
	 */
	public Reasoner createReasoner(final OntologyHandle handle) throws KAON2Exception;
	
	public Set<Description> getDescriptions() throws KAON2Exception; 
	
	public OntologyFormatting getOntologyFormatting() throws KAON2Exception;
	
	/**
	 * Both this method and loadOntology declare InterruptedException, so callers must handle
	 * interruption.
	 */
	public FLogicConceptHierarchy getFLogicConceptHierarchy() throws KAON2Exception,InterruptedException;

	public void loadOntology() throws KAON2Exception,InterruptedException;
}
