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

    public TransactionalInternalOntology(InternalContext ontology,
            TransactionScope scope) throws KAON2Exception {
        super(ontology,scope);
    }

    private InternalContext getInternalOntology(){
        return (InternalContext)delegate;
    }
    @Override
    public void addAxiom(Axiom axiom) throws KAON2Exception, InterruptedException {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            getInternalOntology().addAxiom(axiom);
            committed = true;
        } finally {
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
    public void checkpoint() throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            getInternalOntology().checkpoint();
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
        TransactionHandle localTx = acquireUnchecked();
        try{
            return getInternalOntology().isDefined(namespace);
        }finally{
            releaseUnchecked(localTx);
        }        
        
    }

    @Override
    public IEDB getExtensionalDatabase() {
        return getInternalOntology().getExtensionalDatabase();
        
    }

    @Override
    public void reloadAll() throws KAON2Exception, DataModelException {
        getInternalOntology().reloadAll();
    }

    @Override
    public <T> Set<T> getAxiomsOfType(Class<? extends Axiom> type) throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return getInternalOntology().getAxiomsOfType(type);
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
    public Map<String, Set<String>> getAxiomIndex() throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return getInternalOntology().getAxiomIndex();
        }finally{
            releaseUnchecked(localTx);
        }                         
    }

    @Override
    public IProgram getProgram() {
        return getInternalOntology().getProgram();
    }

    @Override
    public boolean isReasoningEnabled() {
        return getInternalOntology().isReasoningEnabled();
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
    public void replaceTermRecursive(Term source, Term target, ProgressListener listener, boolean useMasking) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            getInternalOntology().replaceTermRecursive(source, target, listener, useMasking);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }             
    }

    @Override
    public void refresh() {
        getInternalOntology().refresh();
        
    }

    @Override
    public void reset2() {
        getInternalOntology().reset2();
    }

    @Override
    public int getRevision() throws DataModelException {
        return getInternalOntology().getRevision();
    }

    @Override
    public boolean isDirty() {
        return getInternalOntology().isDirty();
    }

    @Override
    public void rebuildIndex() throws KAON2Exception {
        getInternalOntology().rebuildIndex();
    }

    @Override
    public void prepare() throws KAON2Exception {
        getInternalOntology().prepare();
    }

    @Override
    public void finish() throws KAON2Exception {
        getInternalOntology().finish();
    }

    @Override
    public Iterator<Axiom> iterator() {
        return getInternalOntology().iterator();
    }

    @Override
    public void addMapping(String physicalCacheId, String logicalCacheId) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            getInternalOntology().addMapping(physicalCacheId, logicalCacheId);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }             
    }

    @Override
    public void removeMapping(String physicalCacheId) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            getInternalOntology().removeMapping(physicalCacheId);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }          
        
    }

    @Override
    public boolean isModified() {
        return getInternalOntology().isModified();
    }

}
