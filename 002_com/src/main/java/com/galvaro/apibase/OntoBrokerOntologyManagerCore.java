/*
 * Keeps a registry of open ontologies keyed by ontology URI, each wrapped in a LocalFLogicOntology
 * over an engine that stores axioms in the datamodel's fact store and runs under the one shared
 * transaction manager. Creating, opening, renaming, closing and deleting ontologies change that
 * registry while holding the manager's monitor, and listeners are notified afterwards, outside the
 * lock. Opening resolves the physical URI, then tries each format handler in turn until one parses
 * the document. The parsed axioms are buffered as add events and applied to the engine in the same
 * locked step that registers the ontology. close() closes the open ontologies, resets
 * transactions, closes the datamodel connection and then marks the manager closed.
 */
package com.galvaro.apibase;

import com.galvaro.apibase.flogic.LocalFLogicOntology;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.IDatamodel;
import com.galvaro.extensionalDB.h2.AxiomTupleStore;
import com.galvaro.internalapi.InternalContext;
import com.galvaro.internalapi.transaction.TransactionManager;
import com.galvaro.internalapi.transaction.TransactionalInternalOntology;
import com.galvaro.internalapibase.AxiomStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.DefaultOntologyResolver;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.OntologyManagerListener;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.semanticweb.kaon2.files.FileUtilities;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * The ontology manager for F-Logic and RDF ontologies: the ontologies keep
 * their facts in the extensional database of the datamodel and their rules in
 * its program. Each ontology runs inside the transactions of the manager.
 */
public class OntoBrokerOntologyManagerCore implements OntologyManager {

    protected static final Logger logger = Logger.getLogger(OntoBrokerOntologyManagerCore.class);

    protected final IDatamodel datamodel;

    protected final IConfig config;

    /**
     * Insertion order is kept, so getOntologies and getOntologyURIs list ontologies in the order
     * they were registered; every access is guarded by the monitor of this manager.
     */
    protected final Map<String, LocalFLogicOntology> ontologies = new LinkedHashMap<String, LocalFLogicOntology>();

    /**
     * A copy-on-write list lets notification loops iterate without the lock while listeners are
     * added or removed from other threads.
     */
    protected final List<OntologyManagerListener> listeners = new CopyOnWriteArrayList<OntologyManagerListener>();

    protected final OntologyResolver ontologyResolver = new DefaultOntologyResolver();

    protected final TransactionManager transactionManager = new TransactionManager();

    /**
     * Set to false only by close() and reported by isOpen().
     */
    protected boolean open = true;

    public OntoBrokerOntologyManagerCore(IDatamodel datamodel) throws KAON2Exception {
        this.datamodel = datamodel;
        this.config = datamodel.getConfig();
    }

    public IConfig getConfig() {
        return config;
    }

    public IDatamodel getDatamodel() {
        return datamodel;
    }

    public TransactionManager getTransactionManager() {
        return transactionManager;
    }

    public Object getParameter(String name) throws KAON2Exception {
        // Parameters are read straight from the configuration, which this cast requires to be a
        // java.util.Properties; an unknown name yields null.
        return ((java.util.Properties) config).get(name);
    }

    public OntologyResolver getOntologyResolver() {
        return ontologyResolver;
    }

    public synchronized Set<Ontology> getOntologies() {
        // A copy is returned, so callers can iterate it while ontologies are closed; close()
        // relies on this because closeOntologies removes entries from the map.
        return new LinkedHashSet<Ontology>(ontologies.values());
    }

    public synchronized Set<String> getOntologyURIs() {
        return new LinkedHashSet<String>(ontologies.keySet());
    }

    /**
     * Only ontologies already open in this manager count as available.
     */
    public Set<String> getAvailableOntologyURIs() throws KAON2Exception {
        return getOntologyURIs();
    }

    public synchronized Ontology getOntology(String ontologyURI) {
        return ontologies.get(ontologyURI);
    }

    public synchronized Ontology getOntology(Term module) {
        // Linear scan in registration order; the first ontology whose module equals the given one
        // wins, a null module matches an ontology with a null module, and a failing getModule is
        // logged and skipped.
        for (LocalFLogicOntology ontology : ontologies.values()) {
            try {
                if (module == null ? ontology.getModule() == null : module.equals(ontology.getModule())) {
                    return ontology;
                }
            } catch (KAON2Exception e) {
                logger.warn(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * @return the module that names the ontology in the fact store: the
     *         constant of its URI
     */
    protected static Term moduleOf(String ontologyURI) {
        return KAON2Manager.factory().constant(ontologyURI);
    }

    /**
     * Creates the engine of an ontology: its axioms are stored in the fact
     * store of the datamodel, in tuples when the datamodel keeps its facts in
     * a database; the engine runs inside the transactions of the manager.
     */
    protected InternalContext createEngine(String ontologyURI, String physicalURI, Namespaces namespaces)
            throws KAON2Exception {
        Term module = moduleOf(ontologyURI);
        InternalContext store;
        // H2 storage selects the tuple-backed store; every other storage kind uses the plain axiom
        // store with the same arguments.
        if (datamodel.getStorage() == IConfig.Storage.H2) {
            store = new AxiomTupleStore(ontologyURI, physicalURI, module, ontologyURI, namespaces, false, false, this,
                    datamodel);
        } else {
            store = new AxiomStore(ontologyURI, physicalURI, module, ontologyURI, namespaces, false, false, this,
                    datamodel);
        }
        // Every engine is wrapped with the same transaction manager, so all ontologies of this
        // manager share its transactions.
        return new TransactionalInternalOntology(store, transactionManager);
    }

    public Ontology createOntology(String ontologyURI, Map<String, Object> parameters) throws KAON2Exception {
        LocalFLogicOntology ontology;
        synchronized (this) {
            // A duplicate URI is rejected rather than replacing the open ontology.
            if (ontologies.containsKey(ontologyURI)) {
                throw new KAON2Exception("The ontology '" + ontologyURI + "' is open already.");
            }
            Map<String, Object> ontologyParameters = new HashMap<String, Object>();
            // The empty map is handed to the resolver and then to the new ontology as its
            // parameters.
            String physicalURI = ontologyResolver.resolveOntologyAccess(ontologyURI, ontologyParameters, parameters);
            ontology = new LocalFLogicOntology(this, createEngine(ontologyURI, physicalURI, new Namespaces()),
                    ontologyParameters);
            ontologies.put(ontologyURI, ontology);
        }
        // Listeners run after the lock is released, so their code does not run while the manager's
        // monitor is held.
        for (OntologyManagerListener listener : listeners) {
            listener.ontologyCreated(ontology);
        }
        return ontology;
    }

    /**
     * Opens an ontology: an ontology open in this manager is returned, else
     * the ontology is read from its physical URI with the format handler that
     * knows its format.
     */
    public Ontology openOntology(String ontologyURI, Map<String, Object> parameters) throws KAON2Exception,
            InterruptedException {
        // Fast path: an already open ontology is returned without resolving or parsing anything.
        synchronized (this) {
            LocalFLogicOntology openOntology = ontologies.get(ontologyURI);
            if (openOntology != null) {
                return openOntology;
            }
        }
        // Resolving and parsing happen without the lock so other manager calls are not blocked
        // during I/O; a second thread may parse the same URI, which the check after parsing
        // settles.
        Map<String, Object> ontologyParameters = new HashMap<String, Object>();
        String physicalURI = ontologyResolver.resolveOntologyAccess(ontologyURI, ontologyParameters, parameters);
        final Namespaces namespaces = new Namespaces();
        final InternalContext engine = createEngine(ontologyURI, physicalURI, namespaces);
        // Axioms are buffered rather than added to the engine so that a handler's partial output
        // can be thrown away before the next handler tries.
        final List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
        ImportListener importListener = new ImportListener() {
            public void importStarted(String importedURI, Term module, String info) {
            }

            public void namespaceMappingRead(String prefix, String uri) {
                // Prefixes go into the same Namespaces object the engine was created with.
                namespaces.registerPrefix(prefix, uri);
            }

            public void ontologyImportRead(String importedOntologyURI) {
                try {
                    // A failing import is logged and parsing continues.
                    engine.addImport(importedOntologyURI);
                } catch (KAON2Exception e) {
                    logger.warn(e.getMessage(), e);
                }
            }

            public void ontologyAnnotationRead(Annotation annotation) {
                try {
                    engine.addAnnotation(annotation);
                } catch (KAON2Exception e) {
                    logger.warn(e.getMessage(), e);
                }
            }

            public void axiomRead(Axiom axiom, String axiomText) {
                OntologyChangeEvent change = new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD);
                change.setAxiomText(axiomText);
                changes.add(change);
            }

            public void importEnded() {
            }
        };
        KAON2Exception failure = null;
        // Handlers are tried in the order FileUtilities returns them; the stream is reopened for
        // each attempt because a failed parse may have consumed it.
        for (OntologyFormatHandler handler : FileUtilities.getFormatHandlers()) {
            InputStream stream = null;
            try {
                stream = new URL(physicalURI).openStream();
                handler.parseOntology(InterruptFlag.NO_INTERRUPT, stream, physicalURI, ontologyResolver,
                        importListener, null);
                // Clears a failure left by an earlier handler, since this one succeeded.
                failure = null;
                break;
            } catch (IOException e) {
                // An I/O error stops at once without trying the remaining handlers, for example
                // when the physical URI cannot be reached.
                throw new KAON2Exception("The ontology '" + physicalURI + "' cannot be read: " + e.getMessage(), e);
            } catch (KAON2Exception e) {
                // Drops axioms read before this handler failed, then remembers its exception and
                // moves on to the next handler.
                changes.clear();
                failure = e;
            } finally {
                // The stream is closed after every attempt; an error while closing is only logged.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        logger.warn(e.getMessage(), e);
                    }
                }
            }
        }
        // If every handler failed, the last handler's exception is thrown; if there are no
        // handlers at all, failure stays null and the ontology opens empty.
        if (failure != null) {
            throw failure;
        }
        LocalFLogicOntology ontology;
        synchronized (this) {
            // Another thread may have registered the same URI during parsing; then this engine is
            // closed, its buffered axioms are dropped and the registered ontology is returned.
            LocalFLogicOntology openOntology = ontologies.get(ontologyURI);
            if (openOntology != null) {
                engine.close();
                return openOntology;
            }
            // The changes are applied before the ontology is put in the map, so a registered
            // ontology already holds its axioms.
            engine.applyChanges(changes);
            ontology = new LocalFLogicOntology(this, engine, ontologyParameters);
            ontologies.put(ontologyURI, ontology);
        }
        for (OntologyManagerListener listener : listeners) {
            listener.ontologyOpened(ontology);
        }
        return ontology;
    }

    public void renameOntology(Ontology ontology, String newOntologyURI) throws KAON2Exception {
        // The old URI is read before the lock, from the handle the caller passed in.
        String oldOntologyURI = ontology.getOntologyURI();
        synchronized (this) {
            // The new URI is checked before the old entry is removed, so a failed rename leaves
            // the map unchanged; renaming to the same URI also fails here, because that URI is
            // already a key.
            if (ontologies.containsKey(newOntologyURI)) {
                throw new KAON2Exception("The ontology '" + newOntologyURI + "' is open already.");
            }
            LocalFLogicOntology handle = ontologies.remove(oldOntologyURI);
            if (handle == null) {
                throw new KAON2Exception("The ontology '" + oldOntologyURI + "' is not open in this manager.");
            }
            // Only the engine's URI and the map key change; no new module is computed for the
            // ontology.
            handle.getEngine().setOntologyURI(newOntologyURI);
            ontologies.put(newOntologyURI, handle);
        }
        for (OntologyManagerListener listener : listeners) {
            listener.ontologyRenamed(ontology, oldOntologyURI, newOntologyURI);
        }
    }

    public void closeOntologies(Set<Ontology> ontologiesToClose) throws KAON2Exception {
        // For each ontology, listeners see closing, then the entry is removed and its engine
        // closed, then they see closed; the closed event fires even when the URI was not open
        // here.
        for (Ontology ontology : ontologiesToClose) {
            for (OntologyManagerListener listener : listeners) {
                listener.ontologyClosing(ontology);
            }
            String ontologyURI = ontology.getOntologyURI();
            LocalFLogicOntology handle;
            synchronized (this) {
                // Only the removal holds the lock; the engine is closed outside it.
                handle = ontologies.remove(ontologyURI);
            }
            if (handle != null) {
                handle.getEngine().close();
                handle.notifyClosed();
            }
            for (OntologyManagerListener listener : listeners) {
                listener.ontologyClosed(ontologyURI);
            }
        }
    }

    /**
     * Closes the ontologies and removes their axioms, rules and facts from
     * the datamodel.
     */
    public void deleteOntologies(Set<Ontology> ontologiesToDelete) throws KAON2Exception {
        // Deletion runs in three passes: the contents of each open ontology are removed, all of
        // them are closed, then the deleted events fire for every ontology in the set, open or
        // not.
        for (Ontology ontology : ontologiesToDelete) {
            LocalFLogicOntology handle;
            synchronized (this) {
                handle = ontologies.get(ontology.getOntologyURI());
            }
            if (handle != null) {
                InternalContext engine = (InternalContext) handle.getEngine();
                // Axioms are collected first so that the engine is not changed while it is being
                // iterated.
                List<Axiom> axioms = new ArrayList<Axiom>();
                for (Axiom axiom : engine) {
                    axioms.add(axiom);
                }
                engine.removeAxioms(axioms);
                // Then the ontology's module is removed from the extensional database of the
                // datamodel.
                datamodel.getEDB().removeModule(handle.getModule());
            }
        }
        closeOntologies(ontologiesToDelete);
        for (Ontology ontology : ontologiesToDelete) {
            for (OntologyManagerListener listener : listeners) {
                listener.ontologyDeleted(ontology.getOntologyURI());
            }
        }
    }

    public void addOntologyManagerListener(OntologyManagerListener listener) {
        // A listener already registered is not added twice, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOntologyManagerListener(OntologyManagerListener listener) {
        listeners.remove(listener);
    }

    public boolean isOpen() {
        return open;
    }

    public void close() throws KAON2Exception {
        // Ontologies are closed while the datamodel connection is still open; the transactions are
        // reset and the connection is closed afterwards.
        closeOntologies(getOntologies());
        transactionManager.reset();
        datamodel.closeConnection();
        open = false;
    }
}
