/*
 * Each change method (axioms, bulk facts, term replacement) creates a fresh lock id, holds the
 * engine lock for the call and releases it in a finally block. Read methods call the engine or the
 * facade directly. The handle registers itself with the engine at construction, and each engine
 * event reaches its listeners with the handle named as both ontology and source. Imports are found
 * only on demand: refreshImports walks import URIs through the manager and rebuilds the import
 * arrays before they are read.
 */
package org.semanticweb.kaon2.apicore;

import com.galvaro.config.IConfig;
import com.galvaro.internalapi.InternalContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * An open ontology as the API sees it: it hands its calls to its ontology engine, under the engine's lock
 * for changes, and passes the engine's change events on to the ontology listeners.
 */
public class OntologyHandle implements Ontology, OntologyChangeListener {

	protected final OntologyManager ontologyManager;
	protected final OntologyEngine engine;
	protected final Map<String,Object> parameters;
	protected final OntologyFacade facade;
	/**
	 * Copy-on-write, so each forwarding loop iterates a snapshot and a listener may add or remove
	 * listeners while being notified.
	 */
	protected final List<OntologyListener> listeners=new CopyOnWriteArrayList<OntologyListener>();

	/** the directly imported ontologies that are open */
	protected OntologyHandle[] handles=new OntologyHandle[0];
	/** this ontology and all it imports, by URI */
	protected OntologyHandle[] sortedHandles;
	/** the imported ontologies that are still being opened */
	protected OntologyHandle[] pendingHandles=new OntologyHandle[0];

	public OntologyHandle(final OntologyManager ontologyManager,final OntologyEngine engine,final Map<String,Object> parameters) {
		this.ontologyManager=ontologyManager;
		this.engine=engine;
		// The handle keeps its own copy of the parameters; null input gives an empty map.
		this.parameters=parameters==null ? new HashMap<String,Object>() : new HashMap<String,Object>(parameters);
		this.facade=new OntologyFacade(engine);
		// Until refreshImports runs, the sorted array holds only this handle.
		this.sortedHandles=new OntologyHandle[] { this };
		// This registration is what routes engine events into onOntologyChanged and the other
		// forwarding methods.
		engine.addListener(this);
	}

	/**
	 * @return the engine that holds the axioms of this ontology
	 */
	public OntologyEngine getEngine() {
		return engine;
	}

	/**
	 * @return the ontology language of the engine's configuration
	 */
	public IConfig.OntologyLanguage getOntologyLanguage() throws KAON2Exception {
		// The engine's own configuration wins; the manager's configuration is tried next, and OWL
		// is returned when neither is available.
		if (engine instanceof InternalContext)
			return ((InternalContext)engine).getConfig().getOntologyLanguage();
		if (ontologyManager instanceof OwlOntologyManager)
			return ((OwlOntologyManager)ontologyManager).getConfig().getOntologyLanguage();
		return IConfig.OntologyLanguage.OWL;
	}

	public String getOntologyURI() {
		// The engine's checked exception is rethrown as an unchecked IllegalStateException keeping
		// the cause, so callers such as toString need no handler.
		try {
			return engine.getOntologyURI();
		}
		catch (KAON2Exception e) {
			throw new IllegalStateException(e.getMessage(),e);
		}
	}

	public String getPhysicalURI() {
		try {
			return engine.getPhysicalURI();
		}
		catch (KAON2Exception e) {
			throw new IllegalStateException(e.getMessage(),e);
		}
	}

	public Term getModule() throws KAON2Exception {
		return engine.getModule();
	}

	public OntologyManager getOntologyManager() {
		return ontologyManager;
	}

	public Map<String,Object> getParameters() {
		// Read-only view, so callers cannot change the handle's parameter copy.
		return Collections.unmodifiableMap(parameters);
	}

	public Set<Annotation> getAnnotations() throws KAON2Exception {
		return engine.getAnnotations();
	}

	public OntologyFormatting getOntologyFormatting() throws KAON2Exception {
		return engine.getOntologyFormatting();
	}

	/**
	 * Synchronized because refreshImports rewrites the handle arrays; the caller gets a fresh
	 * ordered set.
	 */
	public synchronized Set<Ontology> getImportedOntologies() {
		refreshImports();
		return new LinkedHashSet<Ontology>(Arrays.asList(handles));
	}

	public synchronized Set<Ontology> getAllImportedOntologies() {
		refreshImports();
		final Set<Ontology> result=new LinkedHashSet<Ontology>(Arrays.asList(sortedHandles));
		// The array may hold this handle itself, so it is removed to leave only imports.
		result.remove(this);
		return result;
	}

	/**
	 * Finds the open ontologies this one imports, directly and through them, and updates the handle arrays.
	 */
	protected void refreshImports() {
		// Depth-first walk with the list as a stack; the updater's member set records visited
		// handles, so each is expanded once even when imports form a cycle.
		final OntologyArrayUpdater updater=new OntologyArrayUpdater(this);
		final List<OntologyHandle> direct=new ArrayList<OntologyHandle>();
		final List<OntologyHandle> toVisit=new ArrayList<OntologyHandle>();
		toVisit.add(this);
		while (!toVisit.isEmpty()) {
			final OntologyHandle current=toVisit.remove(toVisit.size()-1);
			try {
				for (String uri : current.engine.getImportURIs()) {
					// URIs not open in the manager, or open as another kind of Ontology, are
					// skipped; with no manager, every import is skipped.
					final Ontology imported=ontologyManager==null ? null : ontologyManager.getOntology(uri);
					if (imported instanceof OntologyHandle) {
						// Only URIs read from this handle's own engine count as direct, and the
						// contains check drops duplicates, for example a URI listed twice.
						if (current==this && !direct.contains(imported))
							direct.add((OntologyHandle)imported);
						// add returns false for a handle already seen, which ends the walk there;
						// if A imports B and B imports A, each is visited once.
						if (updater.members.add((OntologyHandle)imported))
							toVisit.add((OntologyHandle)imported);
					}
				}
			}
			catch (KAON2Exception e) {
				throw new IllegalStateException(e.getMessage(),e);
			}
		}
		// Direct imports keep the order their URIs were found; the updater then refreshes from the
		// members it collected.
		handles=direct.toArray(new OntologyHandle[direct.size()]);
		updater.refresh();
	}

	public void addToImports(final Ontology importedOntology) throws KAON2Exception {
		// Only the URI goes to the engine; the handle arrays catch up on the next refreshImports.
		engine.addImport(importedOntology.getOntologyURI());
	}

	public void removeFromImports(final Ontology importedOntology) throws KAON2Exception {
		engine.removeImport(importedOntology.getOntologyURI());
	}

	public boolean containsAxiom(final Axiom axiom,final boolean includingImported) throws KAON2Exception {
		// The own engine is asked first; imports are then asked with includingImported false,
		// because getAllImportedOntologies already lists the transitive imports and no ontology
		// needs walking twice.
		if (engine.containsAxiom(axiom))
			return true;
		if (includingImported)
			for (Ontology imported : getAllImportedOntologies())
				if (imported.containsAxiom(axiom,false))
					return true;
		return false;
	}

	public boolean containsEntity(final Entity entity,final boolean includingImported) throws KAON2Exception {
		// Same scheme as containsAxiom, for entities.
		if (engine.containsEntity(entity))
			return true;
		if (includingImported)
			for (Ontology imported : getAllImportedOntologies())
				if (imported.containsEntity(entity,false))
					return true;
		return false;
	}

	public boolean occursInAxioms(final Term term,final boolean includingImported) throws KAON2Exception {
		// Same scheme, asking each engine whether the term occurs in any axiom.
		if (engine.containsTerm(term))
			return true;
		if (includingImported)
			for (Ontology imported : getAllImportedOntologies())
				if (imported.occursInAxioms(term,false))
					return true;
		return false;
	}

	public Request<Axiom> createAxiomRequest() {
		return facade.createAxiomRequest();
	}

	public <E extends Axiom> Request<E> createAxiomRequest(final Class<E> axiomClass) {
		return facade.createAxiomRequest(axiomClass);
	}

	public Request<Entity> createEntityRequest() {
		return facade.createEntityRequest();
	}

	public <E extends Entity> Request<E> createEntityRequest(final Class<E> entityClass) {
		return facade.createEntityRequest(entityClass);
	}

	public void addAxiom(final Axiom axiom) throws KAON2Exception {
		// Single changes go through applyChanges as well, so they take the same lock.
		applyChanges(Collections.singletonList(new OntologyChangeEvent(axiom,OntologyChangeEvent.ChangeType.ADD)));
	}

	public void addAxioms(final Collection<Axiom> axioms) throws KAON2Exception {
		applyChanges(toChanges(axioms,OntologyChangeEvent.ChangeType.ADD));
	}

	public void removeAxiom(final Axiom axiom) throws KAON2Exception {
		applyChanges(Collections.singletonList(new OntologyChangeEvent(axiom,OntologyChangeEvent.ChangeType.REMOVE)));
	}

	public void removeAxioms(final Collection<Axiom> axioms) throws KAON2Exception {
		applyChanges(toChanges(axioms,OntologyChangeEvent.ChangeType.REMOVE));
	}

	protected static List<OntologyChangeEvent> toChanges(final Collection<Axiom> axioms,final OntologyChangeEvent.ChangeType changeType) {
		// The list is presized and keeps the collection's iteration order.
		final List<OntologyChangeEvent> changes=new ArrayList<OntologyChangeEvent>(axioms.size());
		for (Axiom axiom : axioms)
			changes.add(new OntologyChangeEvent(axiom,changeType));
		return changes;
	}

	public void applyChanges(final List<OntologyChangeEvent> changes) throws KAON2Exception {
		// The same id object must be handed to releaseLock; the finally block releases it even
		// when the engine throws.
		final FlaggedRandomId writeLock=new FlaggedRandomId(false,false);
		engine.acquireLock(writeLock,-1);
		try {
			engine.applyChanges(changes);
		}
		finally {
			engine.releaseLock(writeLock);
		}
	}

	public void bulkAddFacts(final List<FactFormula> positiveFacts,final List<FactFormula> negativeFacts) throws KAON2Exception {
		final FlaggedRandomId writeLock=new FlaggedRandomId(false,false);
		engine.acquireLock(writeLock,-1);
		try {
			// Both fact lists are copied to arrays for the engine, so neither may be null.
			engine.addFacts(positiveFacts.toArray(new FactFormula[positiveFacts.size()]),negativeFacts.toArray(new FactFormula[negativeFacts.size()]));
		}
		finally {
			engine.releaseLock(writeLock);
		}
	}

	public void bulkRemoveFacts(final List<FactFormula> positiveFacts,final List<FactFormula> negativeFacts) throws KAON2Exception {
		final FlaggedRandomId writeLock=new FlaggedRandomId(false,false);
		engine.acquireLock(writeLock,-1);
		try {
			engine.removeFacts(positiveFacts.toArray(new FactFormula[positiveFacts.size()]),negativeFacts.toArray(new FactFormula[negativeFacts.size()]));
		}
		finally {
			engine.releaseLock(writeLock);
		}
	}

	public void replaceTerm(final Term originalTerm,final Term replacementTerm,final ProgressListener progressListener) throws KAON2Exception {
		final FlaggedRandomId writeLock=new FlaggedRandomId(false,false);
		engine.acquireLock(writeLock,-1);
		try {
			engine.replaceTerm(originalTerm,replacementTerm,progressListener);
		}
		finally {
			engine.releaseLock(writeLock);
		}
	}

	public void addOntologyListener(final OntologyListener listener) {
		// The contains check keeps a listener from being registered twice, so it hears each event
		// once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeOntologyListener(final OntologyListener listener) {
		listeners.remove(listener);
	}

	public Reasoner createReasoner() throws KAON2Exception {
		return engine.createReasoner(this);
	}

	public FLogicConceptHierarchy getFLogicConceptHierarchy(final boolean ascending) throws KAON2Exception,InterruptedException {
		return engine.getFLogicConceptHierarchy();
	}

	/**
	 * Tells the listeners that this ontology is closed.
	 */
	public void notifyClosed() {
		// The manager calls this after closing the engine.
		for (OntologyListener listener : listeners)
			listener.ontologyClosed(this);
	}

	// the engine's events, passed on to the ontology listeners

	public void onOntologyChanged(final List<OntologyChangeEvent> changes,final Set<Entity> addedEntities,final Set<Entity> removedEntities) {
		// The handle is passed as both the ontology and the source of the change.
		for (OntologyListener listener : listeners)
			listener.ontologyUpdated(this,this,changes,addedEntities,removedEntities);
	}

	public void onAnnotationChanged(final OntologyChangeEvent.ChangeType changeType,final Annotation annotation) {
		for (OntologyListener listener : listeners)
			listener.ontologyAnnotationUpdated(this,this,changeType,annotation);
	}

	public void onUriChanged(final OntologyChangeEvent.ChangeType changeType,final String uri) {
		for (OntologyListener listener : listeners)
			listener.ontologyImportUpdated(this,this,changeType,uri);
	}

	/**
	 * An engine clearing its changes reaches listeners as ontologyChangedDrastically.
	 */
	public void onChangesCleared() {
		for (OntologyListener listener : listeners)
			listener.ontologyChangedDrastically(this);
	}

	public void onBulkChange(final BulkChangeEvent event) {
		for (OntologyListener listener : listeners)
			listener.ontologyBulkUpdated(this,this,event);
	}

	public void onTermRenamed(final Term from,final Term to) {
		for (OntologyListener listener : listeners)
			listener.ontologyTermReplaced(this,this,from,to);
	}

	/**
	 * Completion of a bulk operation reaches listeners as ontologyAllAxiomsRemoved.
	 */
	public void onBulkComplete() {
		for (OntologyListener listener : listeners)
			listener.ontologyAllAxiomsRemoved(this,this);
	}

	public String toString() {
		// Prints the ontology URI; an engine failure surfaces as IllegalStateException from
		// getOntologyURI.
		return getOntologyURI();
	}

}
