/*
 * Keeps one Lucene index directory per ontology, rebuilt in full from the entities the ontology's
 * listener reports. Manager events register ontologies with the change-log store and queue them
 * through refresh, which marks them PENDING and wakes threads waiting on pendingOntologies. start
 * runs a TaskRunner daemon thread that is handed this indexer; indexOntology moves a status to
 * RUNNING, then to UPTODATE or back to PENDING, and records the build in the ChangeLogStore. Each
 * of the two locks, statuses and pendingOntologies, is taken and released on its own, never
 * nested.
 */
package com.galvaro.indexer;

import com.galvaro.apibase.OntoBrokerOntologyManagerCore;
import com.galvaro.config.IConfig;
import com.galvaro.indexer.flogic.FLogicObjectConverter;
import com.galvaro.indexer.lucene.OntoTokenizer;
import com.galvaro.indexer.owl.AxiomData;
import com.galvaro.indexer.util.MangledName;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.apicore.OntologyHandle;
import org.semanticweb.kaon2.apicore.OwlOntologyManager;

/**
 * Keeps a Lucene index of the entities of each ontology, one index directory per ontology. Ontologies
 * waiting for indexing are indexed by a {@link TaskRunner} thread.
 */
@ExcludePublicMembers
public class StandardIndexer implements Indexer {

	public static final Logger LOG = Logger.getLogger(StandardIndexer.class);

	/** The index fields. */
	public static final String FIELD_TERM = "term", FIELD_NAME = "name", FIELD_LABEL = "label", FIELD_KIND = "kind",
			FIELD_CONCEPT = "concept";

	/** The kind of the terms of F-Logic ontologies, which are not told apart. */
	public static final String KIND_ANY = "Any";

	/**
	 * Ontologies queued for indexing, in queue order; its monitor guards pendingUris as well and
	 * is the object refresh notifies.
	 */
	final Set<Ontology> pendingOntologies = new LinkedHashSet<Ontology>();
	/**
	 * ontologyClosed has only a URI, so it dequeues here by URI.
	 */
	final Set<String> pendingUris = new LinkedHashSet<String>();
	ChangeLogStore buildInfoStore = new RamChangeLogStore();
	OntologyManager ontologyStore;
	/**
	 * Milliseconds dispose waits for the runner thread to end.
	 */
	long waitTimeout = 10000;
	/**
	 * volatile, so the flag dispose sets is seen by other threads without a lock.
	 */
	volatile boolean stopped;

	/**
	 * Guarded by its own monitor; a URI with no entry reads as UNKNOWN.
	 */
	private final Map<String, Status> statuses = new HashMap<String, Status>();
	private IndexerOntologyListener flogicListener;
	private IndexerOntologyListener owlListener;
	private String indexDirectory;
	private boolean suspended;
	private TaskRunner runner;

	/**
	 * Sets the ontology manager whose ontologies are indexed; the indexer registers itself in the manager's
	 * configuration, where {@link AutocompleteHelper} finds it.
	 */
	public void setOntologyManager(OntologyManager ontologyManager) {
		this.ontologyStore = ontologyManager;
		// The put below casts the configuration to Properties, so a configuration of another type
		// throws ClassCastException.
		IConfig config = configOf(ontologyManager);
		if (config != null)
			((Properties) config).put(StandardIndexer.class.getName(), this);
	}

	public void setChangeLogStore(ChangeLogStore changeLogStore) {
		this.buildInfoStore = changeLogStore;
	}

	/**
	 * Sets the listener that reports the entities of F-Logic and RDF ontologies.
	 */
	public void setFlogicListener(IndexerOntologyListener flogicListener) {
		this.flogicListener = register(flogicListener);
	}

	/**
	 * Sets the listener that reports the entities of OWL ontologies.
	 */
	public void setOwlListener(IndexerOntologyListener owlListener) {
		this.owlListener = register(owlListener);
	}

	/**
	 * Adapters get a back reference to this indexer; other listeners are kept as given.
	 */
	private IndexerOntologyListener register(IndexerOntologyListener listener) {
		if (listener instanceof IndexerOntologyListenerAdapter)
			((IndexerOntologyListenerAdapter) listener).setIndexer(this);
		return listener;
	}

	/**
	 * Returns the listener for the language of an ontology: the ontologies of an OWL ontology manager are OWL ontologies.
	 */
	protected IndexerOntologyListener listenerFor(Ontology ontology) {
		// Only a handle owned by an OWL manager gets the OWL listener; every other ontology gets
		// the F-Logic listener, which is null until set.
		if (ontology instanceof OntologyHandle && ((OntologyHandle) ontology).getOntologyManager() instanceof OwlOntologyManager)
			return owlListener;
		return flogicListener;
	}

	public void setIndexDirectory(String indexDirectory) {
		this.indexDirectory = indexDirectory;
	}

	/**
	 * Returns the root directory of the index: the one set, or else the one of the manager's configuration.
	 */
	public String getIndexDirectory() {
		// With no directory set and a manager of neither known type, this returns null.
		if (indexDirectory == null && configOf(ontologyStore) != null)
			return configOf(ontologyStore).getIndexDirectory();
		return indexDirectory;
	}

	/**
	 * Returns the configuration of an OWL or F-Logic ontology manager, or <code>null</code>.
	 */
	static IConfig configOf(OntologyManager ontologyManager) {
		if (ontologyManager instanceof OwlOntologyManager)
			return ((OwlOntologyManager) ontologyManager).getConfig();
		if (ontologyManager instanceof OntoBrokerOntologyManagerCore)
			return ((OntoBrokerOntologyManagerCore) ontologyManager).getConfig();
		return null;
	}

	public void setWaitTimeout(long waitTimeout) {
		this.waitTimeout = waitTimeout;
	}

	/**
	 * Returns the index directory of an ontology.
	 */
	public static String getIndexDirectory(String root, String uri) {
		// Each ontology gets its own subdirectory of root, named by MangledName.getMangledName of
		// its URI.
		return root + File.separator + MangledName.getMangledName(uri);
	}

	public Logger getLog() {
		return LOG;
	}

	/**
	 * Attaches the listener, registers the URI with the store (marking a new ontology for
	 * rebuild), then queues it; errors are logged because this method declares no checked
	 * exception.
	 */
	public void ontologyOpened(Ontology ontology) {
		try {
			ontology.addOntologyListener(listenerFor(ontology));
			buildInfoStore.addOntology(ontology.getOntologyURI());
			refresh(ontology);
		} catch (KAON2Exception e) {
			LOG.error(e, e);
		}
	}

	public void ontologyCreated(Ontology ontology) {
		ontologyOpened(ontology);
	}

	/**
	 * Drops the queue entry and status of the old URI, moves the ontology in the store from old to
	 * new URI, which discards the old builds and change log, and queues it under the new URI.
	 */
	public void ontologyRenamed(Ontology ontology, String oldOntologyURI, String newOntologyURI) {
		ontologyClosed(oldOntologyURI);
		try {
			buildInfoStore.removeOntology(oldOntologyURI);
			buildInfoStore.addOntology(newOntologyURI);
			refresh(ontology);
		} catch (KAON2Exception e) {
			LOG.error(e, e);
		}
	}

	/**
	 * Only the Ontology object leaves the queue here; its URI stays in pendingUris until
	 * ontologyClosed.
	 */
	public void ontologyClosing(Ontology ontology) {
		ontology.removeOntologyListener(listenerFor(ontology));
		synchronized (pendingOntologies) {
			pendingOntologies.remove(ontology);
		}
	}

	public void ontologyClosed(String ontologyURI) {
		synchronized (pendingOntologies) {
			pendingUris.remove(ontologyURI);
		}
		synchronized (statuses) {
			statuses.remove(ontologyURI);
		}
	}

	public void ontologyDeleted(String ontologyURI) {
		ontologyClosed(ontologyURI);
		try {
			buildInfoStore.removeOntology(ontologyURI);
		} catch (KAON2Exception e) {
			LOG.error(e, e);
		}
	}

	/**
	 * A call while a runner exists does nothing; stopped is reset so start works again after
	 * dispose.
	 */
	public synchronized void start() throws KAON2Exception {
		if (runner == null) {
			stopped = false;
			runner = new TaskRunner(this);
			runner.setDaemon(true);
			runner.start();
		}
	}

	public void dispose() {
		// Set before the interrupt, so the runner thread finds it set once it wakes; the runner
		// field is cleared under the lock so a later start makes a new thread.
		stopped = true;
		TaskRunner thread;
		synchronized (this) {
			thread = runner;
			runner = null;
		}
		if (thread != null) {
			thread.interrupt();
			try {
				// Waits at most waitTimeout ms; an interrupt of the calling thread is restored,
				// and the store is cleared even if the runner has not ended.
				thread.join(waitTimeout);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		buildInfoStore.dispose();
	}

	public synchronized boolean isSuspended() {
		return suspended;
	}

	public synchronized void suspendUpdates() {
		suspended = true;
	}

	public synchronized void resumeUpdates() {
		suspended = false;
		// Wakes threads waiting on this indexer's monitor.
		notifyAll();
	}

	public void refresh(Ontology ontology) throws KAON2Exception {
		String uri = ontology.getOntologyURI();
		synchronized (statuses) {
			// The status turns PENDING before the ontology is queued and waiters are woken;
			// re-adding a queued ontology keeps its place.
			statuses.put(uri, Status.PENDING);
		}
		synchronized (pendingOntologies) {
			pendingOntologies.add(ontology);
			pendingUris.add(uri);
			pendingOntologies.notifyAll();
		}
	}

	public void refresh(Term term, Ontology ontology) throws KAON2Exception {
		// Logs the term as changed, then queues the ontology.
		invalidate(new Object[] { term }, ontology);
		refresh(ontology);
	}

	public void invalidate(Ontology ontology) throws KAON2Exception {
		buildInfoStore.setNeedsRebuild(ontology.getOntologyURI());
		refresh(ontology);
	}

	public void invalidate(Object[] objects, Ontology ontology) throws KAON2Exception {
		// Logs the objects as F-Logic strings; the ontology is not queued.
		buildInfoStore.addChangedObject(ontology.getOntologyURI(), new FLogicObjectConverter(), objects);
	}

	public void invalidateAll() throws KAON2Exception {
		for (Ontology ontology : ontologyStore.getOntologies())
			invalidate(ontology);
	}

	public void refreshAll() throws KAON2Exception {
		for (Ontology ontology : ontologyStore.getOntologies())
			refresh(ontology);
	}

	public Status getStatus(String uri) throws KAON2Exception {
		synchronized (statuses) {
			Status status = statuses.get(uri);
			return status == null ? Status.UNKNOWN : status;
		}
	}

	/**
	 * Tells whether an error while indexing has been dealt with; it has when the indexer is being stopped.
	 */
	boolean handleError(Exception e) {
		// While the indexer runs this returns false, so the error counts as not handled.
		return stopped;
	}

	/**
	 * Rebuilds the index of an ontology from the entities its listener reports.
	 */
	void indexOntology(Ontology ontology) throws KAON2Exception, IOException {
		String uri = ontology.getOntologyURI();
		synchronized (statuses) {
			statuses.put(uri, Status.RUNNING);
		}
		// A full build, so the store clears the ontology's rebuild mark.
		int buildId = buildInfoStore.startBuild(uri, false);
		buildInfoStore.getChangeLogIterator(buildId, buildId, new FLogicObjectConverter());
		Target target = new Target();
		IndexWriterConfig config = new IndexWriterConfig(Version.LUCENE_36, new OntoTokenizer());
		// CREATE replaces any existing index in the directory, so entities no longer in the
		// ontology drop out.
		config.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
		IndexWriter writer = new IndexWriter(FSDirectory.open(new File(getIndexDirectory(getIndexDirectory(), uri))), config);
		boolean done = false;
		try {
			// The listener reports the entities into target; documents are written only once all
			// are collected, one per distinct term.
			listenerFor(ontology).ontologyNeedsRebuild(ontology, target);
			for (Map.Entry<String, Entry> entry : target.entries.entrySet())
				writer.addDocument(entry.getValue().toDocument(entry.getKey()));
			writer.commit();
			done = true;
		} finally {
			writer.close();
			// On success the number of entries written is recorded, e.g. 42 entities give 42. On
			// failure the build is cancelled, which marks the ontology for rebuild, the status
			// returns to PENDING, and the exception still propagates.
			if (done)
				buildInfoStore.finishBuild(buildId, target.entries.size());
			else {
				buildInfoStore.cancelBuild(buildId);
				synchronized (statuses) {
					statuses.put(uri, Status.PENDING);
				}
			}
		}
		synchronized (statuses) {
			// Only RUNNING becomes UPTODATE; a refresh during the build has already set PENDING,
			// and that stays.
			if (statuses.get(uri) == Status.RUNNING)
				statuses.put(uri, Status.UPTODATE);
		}
	}

	/**
	 * The index entry of an entity.
	 */
	static class Entry {
		final String kind;
		/**
		 * Class URIs from ClassMember axioms, without duplicates, in the order found.
		 */
		final Set<String> concepts = new LinkedHashSet<String>();

		Entry(String kind) {
			this.kind = kind;
		}

		/**
		 * Term and kind are stored as single tokens; the label is stored lower-cased as one token
		 * and also indexed, unstored, as analyzed text under name; concepts are indexed but not
		 * stored.
		 */
		Document toDocument(String term) {
			Document document = new Document();
			String label = localName(term);
			document.add(new Field(FIELD_TERM, term, Field.Store.YES, Field.Index.NOT_ANALYZED));
			document.add(new Field(FIELD_KIND, kind, Field.Store.YES, Field.Index.NOT_ANALYZED));
			document.add(new Field(FIELD_LABEL, label.toLowerCase(), Field.Store.YES, Field.Index.NOT_ANALYZED));
			document.add(new Field(FIELD_NAME, label, Field.Store.NO, Field.Index.ANALYZED));
			for (String concept : concepts)
				document.add(new Field(FIELD_CONCEPT, concept, Field.Store.NO, Field.Index.NOT_ANALYZED));
			return document;
		}
	}

	/**
	 * Returns the part of a name after its namespace.
	 */
	public static String localName(String name) {
		// Cuts after the last '#', '/' or ':', then drops one trailing '>' or '"'. Example:
		// "ns#Person>" has '#' at 2, leaves "Person>", then "Person". With none of the three,
		// index is -1 and only the trailing character can go; if nothing remains, as for "ns#",
		// the whole name is returned.
		int index = Math.max(name.lastIndexOf('#'), Math.max(name.lastIndexOf('/'), name.lastIndexOf(':')));
		String local = name.substring(index + 1);
		if (local.endsWith(">") || local.endsWith("\""))
			local = local.substring(0, local.length() - 1);
		return local.length() == 0 ? name : local;
	}

	/**
	 * Collects the entities reported while an index is rebuilt.
	 */
	class Target implements IndexRebuildTarget {
		/**
		 * Keyed by term, so each term gets one entry and documents follow first-report order.
		 */
		final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();

		public void addTerms(Collection<?> terms) {
			for (Object term : terms)
				entry(term.toString(), KIND_ANY);
		}

		/**
		 * An entity keeps the kind of its first report; within an axiom Concept is tried before
		 * Relation, Attribute and Instance.
		 */
		public void rebuild(Collection<? extends Axiom> axioms) {
			for (Axiom axiom : axioms) {
				AxiomData data = new AxiomData(axiom);
				add(data.getClazzes(), AutocompleteHelper.Type.Concept);
				add(data.getObjectProperties(), AutocompleteHelper.Type.Relation);
				add(data.getDataProperties(), AutocompleteHelper.Type.Attribute);
				add(data.getIndividuals(), AutocompleteHelper.Type.Instance);
				// For membership in a named class, the individual's entry, made as Instance if
				// new, also records the class URI.
				if (axiom instanceof ClassMember && ((ClassMember) axiom).getDescription() instanceof OWLClass)
					entry(((ClassMember) axiom).getIndividual().getURI(), AutocompleteHelper.Type.Instance.name()).concepts
							.add(((OWLClass) ((ClassMember) axiom).getDescription()).getURI());
			}
		}

		private void add(Set<? extends OWLEntity> entities, AutocompleteHelper.Type type) {
			for (OWLEntity entity : entities)
				entry(entity.getURI(), type.name());
		}

		/**
		 * A known term keeps its entry unchanged, kind included.
		 */
		private Entry entry(String term, String kind) {
			Entry entry = entries.get(term);
			if (entry == null) {
				entry = new Entry(kind);
				entries.put(term, entry);
			}
			return entry;
		}
	}
}
