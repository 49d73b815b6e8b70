/*
 * Each engine call either runs under a handle from the shared base class or goes straight to the
 * wrapped engine. Writes take a handle with acquire() and release it in a finally block. Lookups
 * and match queries hold an unchecked handle only around the engine call. Each instance owns one
 * TransactionLock, reachable within the package through getLockTable(). getOntologyFormatting()
 * builds a TransactionalFormatting bound to this ontology and its scope, while getFormatting()
 * returns the engine's own formatting, which that wrapper forwards to.
 */
package com.galvaro.internalapi.transaction;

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
import org.semanticweb.kaon2.apicore.ValueList;
import org.semanticweb.kaon2.apicore.PredicateMapper;
import org.semanticweb.kaon2.apicore.FlaggedRandomId;

/**
 * Wraps an ontology so that calls on it run inside the transaction scope;
 * a failed modifying call closes its transaction handle.
 */
public class TransactionalOntology  extends TransactionalBase implements org.semanticweb.kaon2.apicore.OntologyEngine{

    /**
     * Wrapped engine, final and set only by the constructor; subclasses such as the
     * internal-context wrapper read it and cast it.
     */
    protected final org.semanticweb.kaon2.apicore.OntologyEngine delegate;
    /**
     * One lock per wrapper, created with it and never replaced.
     */
    private final TransactionLock lockTable;
    
    public TransactionalOntology(org.semanticweb.kaon2.apicore.OntologyEngine ontology,
            TransactionScope scope) {
        super(scope);
        this.delegate = ontology;
        lockTable = new TransactionLock();
    }

    /**
     * Package-private, so only code in this package reaches the lock.
     */
    TransactionLock getLockTable(){
        return lockTable;
    }
    
    @Override
    public void addAnnotation(Annotation annotation) throws KAON2Exception {
        // Write pattern: a handle from acquire(), closed if the engine call throws, then released.
        TransactionHandle localTx = acquire();
        // Flipped only after the engine returns, so an exception leaves it false without any catch
        // block.
        boolean committed = false;
        try {
            delegate.addAnnotation(annotation);
            committed = true;
        } finally {
            // The null check keeps a null handle from being closed; release() is still called with
            // it.
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }           
    }

    @Override
    public void addImport(String uri) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.addImport(uri);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }          
    }

    @Override
    public void addListener(org.semanticweb.kaon2.apicore.OntologyChangeListener listener) {
        // Listener registration takes no handle.
        delegate.addListener(listener);
    }

    @Override
    public void reset() {
        delegate.reset();
    }

    @Override
    public void applyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception {
        // The whole list goes to the engine in one guarded call, so a failure anywhere in it
        // closes the single handle.
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.applyChanges(changes);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }           
    }

    @Override
    public void addFacts(FactFormula[] facts1, FactFormula[] facts2) throws KAON2Exception {
        // Both fact arrays go to the engine unchanged in one guarded call.
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.addFacts(facts1, facts2);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }            
    }

    @Override
    public void removeFacts(FactFormula[] facts1, FactFormula[] facts2) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.removeFacts(facts1, facts2);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }      
    }

    @Override
    public boolean containsAxiom(Axiom axiom) throws KAON2Exception {
        // Read pattern: the unchecked pair wraps only the engine call, and the handle is never
        // closed on failure.
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.containsAxiom(axiom);
        }finally{
            releaseUnchecked(localTx);
        }
    }

    @Override
    public boolean containsEntity(Entity entity) throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.containsEntity(entity);
        }finally{
            releaseUnchecked(localTx);
        }
    }

    @Override
    public <T> Cursor<T> openMatchCursor(Map<String, ValueList> query) throws KAON2Exception {
        // The cursor is returned after the unchecked handle is released, so rows are read from it
        // outside this wrapper's handling.
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.openMatchCursor(query);
        }finally{
            releaseUnchecked(localTx);
        }
    }

    @Override
    public Reasoner createReasoner(org.semanticweb.kaon2.apicore.OntologyHandle handle) throws KAON2Exception {
        // Always throws; reasoners cannot be built through this wrapper.
        throw new UnsupportedOperationException();
    }

    @Override
    public void commitTransaction() throws KAON2Exception {
        // Committing is guarded like any write: a failed commit closes the handle.
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.commitTransaction();
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }          
    }

    @Override
    public void releaseLock(FlaggedRandomId lockId) throws KAON2Exception {
        // Goes to the base class, not to the engine.
        super.releaseLock(lockId);
    }

    @Override
    public Set<Annotation> getAnnotations() throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.getAnnotations();
        }finally{
            releaseUnchecked(localTx);
        }
    }

    @Override
    public Set<Description> getDescriptions() throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.getDescriptions();
        }finally{
            releaseUnchecked(localTx);
        }
    }

    @Override
    public Set<String> getAllImportURIs() throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.getAllImportURIs();
        }finally{
            releaseUnchecked(localTx);
        }
    }

    @Override
    public boolean hasPendingChanges() throws KAON2Exception {
        // This pending-change check, like the predicate, database and URI getters below, skips the
        // handle.
        return delegate.hasPendingChanges();
    }

    @Override
    public PredicateMapper getPredicates() throws KAON2Exception {
        return delegate.getPredicates();
    }

    @Override
    public IEDB getDatabase() throws KAON2Exception {
        return delegate.getDatabase();
    }

    @Override
    public Set<String> getImportURIs() throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.getImportURIs();
        }finally{
            releaseUnchecked(localTx);
        }        
    }

    /** Formatting of the wrapped ontology, without transactional wrapping. */
    public OntologyFormatting getFormatting() throws KAON2Exception {
        // TransactionalFormatting calls this in its constructor; returning the engine's formatting
        // here keeps that constructor from building yet another wrapper.
        return delegate.getOntologyFormatting();
    }

    @Override
    public Term getModule() throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.getModule();
        }finally{
            releaseUnchecked(localTx);
        }                
    }

    @Override
    public OntologyFormatting getOntologyFormatting() throws KAON2Exception {
        // Builds a fresh wrapper on every call, so two calls return distinct objects, both bound
        // to this ontology and its scope.
        return new TransactionalFormatting(this, getScope());
    }

    @Override
    public String  getOntologyURI() throws KAON2Exception {
        return delegate.getOntologyURI();
    }

    @Override
    public String getPhysicalURI() throws KAON2Exception {
        return delegate.getPhysicalURI();
    }

    @Override
    public <T> Set<T> fetchMatches(Map<String, ValueList> query) throws KAON2Exception {
        // The engine collects the result set while the unchecked handle is held.
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.fetchMatches(query);
        }finally{
            releaseUnchecked(localTx);
        }                
    }

    @Override
    public <T> Set<T> fetchMatchesRange(Map<String, ValueList> query,
            int bound1, int bound2) throws KAON2Exception {
        // Both bounds pass to the engine as given; this wrapper checks neither.
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.fetchMatchesRange(query, bound1, bound2);
        }finally{
            releaseUnchecked(localTx);
        }                        
    }

    @Override
    public int countMatches(Map<String, ValueList> query)
            throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.countMatches(query);
        }finally{
            releaseUnchecked(localTx);
        }                                
    }

    @Override
    protected TransactionalOntology getTransaction() {
        // This ontology is its own transaction target; TransactionalFormatting returns the same
        // object from its override.
        return this;
    }

    /**
     * Synchronized on this wrapper, so this method and addSynchronizedWithTimeout run one at a
     * time per instance.
     */
    synchronized void addSynchronized(FlaggedRandomId lockId) throws KAON2Exception {
        delegate.releaseLock(lockId);
        
    }

    /**
     * The engine's timed lock call runs while this wrapper's monitor is held, so a long wait also
     * blocks addSynchronized on the same instance.
     */
    synchronized void addSynchronizedWithTimeout(FlaggedRandomId lockId, long theTimeout) throws KAON2Exception{
        delegate.acquireLock(lockId, theTimeout);
    }

    @Override
    public boolean isInTransaction() throws KAON2Exception {
        // Even the transaction-state query runs under an unchecked handle.
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.isInTransaction();
        }finally{
            releaseUnchecked(localTx);
        }                                        
    }

    @Override
    public boolean containsTerm(Term term) throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.containsTerm(term);
        }finally{
            releaseUnchecked(localTx);
        }                                                
    }

    @Override
    public void beginTransaction() throws KAON2Exception {
        // Beginning an engine transaction goes through the same guarded write path as ordinary
        // changes.
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.beginTransaction();
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }            
    }

    @Override
    public void flushIndexes() throws KAON2Exception {
        // Index flushing is a guarded write, while setAutoFlush below takes no handle.
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.flushIndexes();
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }        
    }

    @Override
    public void removeAnnotation(Annotation annotation) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.removeAnnotation(annotation);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }            
    }

    @Override
    public void removeImport(String uri) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.removeImport(uri);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }
    }

    @Override
    public boolean hasImport(String uri) throws KAON2Exception {
        // Unlike getImportURIs, the single-import check takes no handle.
        return delegate.hasImport(uri);
    }

    @Override
    public void removeListener(org.semanticweb.kaon2.apicore.OntologyChangeListener listener) {
        delegate.removeListener(listener);
    }

    @Override
    public void close() {
        // Closes the engine directly; no handle is taken.
        delegate.close();
    }

    @Override
    public void replaceTerm(Term source, Term target, ProgressListener listener) throws KAON2Exception {
        // The listener is passed through, and the guarded write pattern applies.
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.replaceTerm(source, target, listener);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }        
    }

    @Override
    public void setAutoFlush(boolean autoFlush) throws KAON2Exception {
        delegate.setAutoFlush(autoFlush);
    }

    @Override
    public void setOntologyURI(String ontologyUri) throws KAON2Exception {
        // Setting the URI is guarded, while getOntologyURI reads it with no handle.
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.setOntologyURI(ontologyUri);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }             
    }

    @Override
    public boolean isOpen() throws KAON2Exception {
        return delegate.isOpen();
    }

    @Override
    public void acquireLock(FlaggedRandomId lockId, long theTimeout) throws KAON2Exception {
        try{
            super.releaseLock(lockId, theTimeout);
        }catch(InterruptedException e){
            throw new KAON2Exception(e);
        }
    }

    @Override
    public FLogicConceptHierarchy getFLogicConceptHierarchy()
            throws KAON2Exception, InterruptedException {
        // InterruptedException from the engine passes out after the unchecked handle is released.
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.getFLogicConceptHierarchy();
        }finally{
            releaseUnchecked(localTx);
        }                                                     
    }

    @Override
    public void loadOntology() throws KAON2Exception, InterruptedException {
        // Loading is handled as a write: a failed load closes the handle before release.
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.loadOntology();
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }          
    }

}
