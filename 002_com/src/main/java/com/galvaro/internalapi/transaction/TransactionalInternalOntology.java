/*
 * Extends the transactional ontology wrapper to the internal context interface, forwarding each
 * call to the same wrapped object cast to that interface. Axiom changes, commit, rewrite,
 * setProperty and loadFrom follow the write pattern. Each takes a handle with acquire(), closes it
 * if the wrapped call throws, and releases it in the finally block. Lookups such as isDefined,
 * getAxioms, countAxiomsOfType and getSymbolIndex hold an unchecked handle only for the length of
 * the call. Lifecycle and state calls like load, save, prepare, flush, reset, validate and the
 * plain axiom count go straight to the wrapped object with no handle.
 */
package com.galvaro.internalapi.transaction;

import com.galvaro.config.IConfig;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.IEDB;
import com.galvaro.intensionalDB.IProgram;
import com.galvaro.internalapi.InternalContext;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;

public class TransactionalInternalOntology extends TransactionalOntology implements InternalContext {

    /**
     * The InternalContext is handed to the superclass as its engine delegate. Because that field
     * is final and set only there, the cast in getInternalOntology() holds for every instance
     * built here.
     */
    public TransactionalInternalOntology(InternalContext ontology,
            TransactionScope scope) throws KAON2Exception {
        super(ontology,scope);
    }

    private InternalContext getInternalOntology(){
        return (InternalContext)delegate;
    }
    /**
     * InterruptedException from the wrapped call passes through unchanged, and the finally block
     * still closes and releases the handle.
     */
    @Override
    public void addAxiom(Axiom axiom) throws KAON2Exception, InterruptedException {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            getInternalOntology().addAxiom(axiom);
            committed = true;
        } finally {
            // committed stays false when addAxiom throws, so the handle is closed before release.
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }           
    }

    @Override
    public void addAxioms(Collection<Axiom> axiomsToAdd)throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            getInternalOntology().addAxioms(axiomsToAdd);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }                       
    }

    @Override
    public void commit() throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            // A failed commit closes the handle like any other write; a successful one only
            // releases it.
            getInternalOntology().commit();
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }         
    }

    @Override
    public boolean isDefined(String namespace) throws DataModelException {
        // A DataModelException from the lookup passes out after the unchecked handle has been
        // released.
        TransactionHandle localTx = acquireUnchecked();
        try{
            return getInternalOntology().isDefined(namespace);
        }finally{
            releaseUnchecked(localTx);
        }        
        
    }

    @Override
    public IEDB getEDB() {
        // No handle is taken for the database accessor.
        return getInternalOntology().getEDB();
        
    }

    @Override
    public void validate() throws KAON2Exception, DataModelException {
        // Runs with no handle, unlike the lookups around it, so validation is not covered by this
        // wrapper's transaction handling.
        getInternalOntology().validate();
    }

    @Override
    public <T> Set<T> getAxioms(Class<? extends Axiom> type) throws KAON2Exception {
        // The returned set leaves this method after the unchecked handle is released; whether it
        // tracks later changes depends on the wrapped object.
        TransactionHandle localTx = acquireUnchecked();
        try{
            return getInternalOntology().getAxioms(type);
        }finally{
            releaseUnchecked(localTx);
        }         
    }

    @Override
    public IConfig getConfig() {
        return getInternalOntology().getConfig();
    }

    @Override
    public int countAxiomsOfType(Class<Axiom> type) throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return getInternalOntology().countAxiomsOfType(type);
        }finally{
            releaseUnchecked(localTx);
        }                 
    }

    @Override
    public Map<String, Set<String>> getSymbolIndex() throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return getInternalOntology().getSymbolIndex();
        }finally{
            releaseUnchecked(localTx);
        }                         
    }

    @Override
    public IProgram getProgram() {
        return getInternalOntology().getProgram();
    }

    @Override
    public boolean isConsistent() {
        return getInternalOntology().isConsistent();
    }

    @Override
    public void removeAxiom(Axiom axiom) throws KAON2Exception, InterruptedException {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            getInternalOntology().removeAxiom(axiom);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }     
    }

    @Override
    public void removeAxioms(Collection<Axiom> axiomsToBeRemoved) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            getInternalOntology().removeAxioms(axiomsToBeRemoved);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }         
    }

    @Override
    public void rewrite(Term source, Term target, ProgressListener listener, boolean useMasking) throws KAON2Exception {
        // Handled as a write: source, target, listener and masking flag go through unchanged, and
        // a failure closes the handle.
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            getInternalOntology().rewrite(source, target, listener, useMasking);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }             
    }

    @Override
    public void flush() {
        // Flush, like reset, countAxioms, isOpen, load, prepare and save below, skips the handle
        // entirely.
        getInternalOntology().flush();
        
    }

    @Override
    public void reset() {
        // Overrides the superclass reset with the same direct call on the wrapped object.
        getInternalOntology().reset();
    }

    @Override
    public int countAxioms() throws DataModelException {
        // Unlike countAxiomsOfType, the total count takes no handle.
        return getInternalOntology().countAxioms();
    }

    @Override
    public boolean isOpen() {
        return getInternalOntology().isOpen();
    }

    @Override
    public void load() throws KAON2Exception {
        getInternalOntology().load();
    }

    @Override
    public void prepare() throws KAON2Exception {
        getInternalOntology().prepare();
    }

    @Override
    public void save() throws KAON2Exception {
        getInternalOntology().save();
    }

    @Override
    public Iterator<Axiom> iterator() {
        // The iterator is returned without a handle, so iteration runs outside the wrapper's
        // transaction handling.
        return getInternalOntology().iterator();
    }

    @Override
    public void setProperty(String physicalCacheId, String logicalCacheId) throws KAON2Exception {
        // Write pattern: both ids go to the wrapped object, and a failure closes the handle.
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            getInternalOntology().setProperty(physicalCacheId, logicalCacheId);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }             
    }

    @Override
    public void loadFrom(String physicalCacheId) throws KAON2Exception {
        // Loading from a cache id is a guarded write, while load() above takes no handle.
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            getInternalOntology().loadFrom(physicalCacheId);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }          
        
    }

    @Override
    public boolean isReadOnly() {
        // The read-only and remote flags come straight from the wrapped object.
        return getInternalOntology().isReadOnly();
    }

    @Override
    public boolean isRemote() {
        return getInternalOntology().isRemote();
    }

}
