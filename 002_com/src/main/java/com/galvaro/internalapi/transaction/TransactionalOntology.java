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
import org.semanticweb.kaon2.apicore.q;
import org.semanticweb.kaon2.apicore.r;
import org.semanticweb.kaon2.apicore.w;

/**
 * Wraps an ontology so that calls on it run inside the transaction scope;
 * a failed modifying call closes its transaction handle.
 */
public class TransactionalOntology  extends TransactionalBase implements org.semanticweb.kaon2.apicore.o{

    protected final org.semanticweb.kaon2.apicore.o delegate;
    private final TransactionLock lockTable;
    
    public TransactionalOntology(org.semanticweb.kaon2.apicore.o ontology,
            TransactionScope scope) {
        super(scope);
        this.delegate = ontology;
        lockTable = new TransactionLock();
    }

    TransactionLock getLockTable(){
        return lockTable;
    }
    
    @Override
    public void a(Annotation annotation) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.a(annotation);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }           
    }

    @Override
    public void c(String uri) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.c(uri);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }          
    }

    @Override
    public void a(org.semanticweb.kaon2.apicore.p listener) {
        delegate.a(listener);
    }

    @Override
    public void c_3() {
        delegate.c_3();
    }

    @Override
    public void a(List<OntologyChangeEvent> changes) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.a(changes);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }           
    }

    @Override
    public void a(FactFormula[] facts1, FactFormula[] facts2) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.a(facts1, facts2);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }            
    }

    @Override
    public void b(FactFormula[] facts1, FactFormula[] facts2) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.b(facts1, facts2);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }      
    }

    @Override
    public boolean a(Axiom axiom) throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.a(axiom);
        }finally{
            releaseUnchecked(localTx);
        }
    }

    @Override
    public boolean a(Entity entity) throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.a(entity);
        }finally{
            releaseUnchecked(localTx);
        }
    }

    @Override
    public <T> Cursor<T> c(Map<String, q> query) throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.c(query);
        }finally{
            releaseUnchecked(localTx);
        }
    }

    @Override
    public Reasoner a(org.semanticweb.kaon2.apicore.j handle) throws KAON2Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public void r() throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.r();
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }          
    }

    @Override
    public void a(w lockId) throws KAON2Exception {
        releaseLock(lockId);
    }

    @Override
    public Set<Annotation> l() throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.l();
        }finally{
            releaseUnchecked(localTx);
        }
    }

    @Override
    public Set<Description> v() throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.v();
        }finally{
            releaseUnchecked(localTx);
        }
    }

    @Override
    public Set<String> n() throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.n();
        }finally{
            releaseUnchecked(localTx);
        }
    }

    @Override
    public boolean h() throws KAON2Exception {
        return delegate.h();
    }

    @Override
    public r s() throws KAON2Exception {
        return delegate.s();
    }

    @Override
    public IEDB t() throws KAON2Exception {
        return delegate.t();
    }

    @Override
    public Set<String> m() throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.m();
        }finally{
            releaseUnchecked(localTx);
        }        
    }

    /** Formatting of the wrapped ontology, without transactional wrapping. */
    public OntologyFormatting getFormatting() throws KAON2Exception {
        return delegate.w();
    }

    @Override
    public Term k() throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.k();
        }finally{
            releaseUnchecked(localTx);
        }                
    }

    @Override
    public OntologyFormatting w() throws KAON2Exception {
        return new TransactionalFormatting(this, getScope());
    }

    @Override
    public String  i() throws KAON2Exception {
        return delegate.i();
    }

    @Override
    public String j() throws KAON2Exception {
        return delegate.j();
    }

    @Override
    public <T> Set<T> b(Map<String, q> query) throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.b(query);
        }finally{
            releaseUnchecked(localTx);
        }                
    }

    @Override
    public <T> Set<T> a(Map<String, q> query,
            int bound1, int bound2) throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.a(query, bound1, bound2);
        }finally{
            releaseUnchecked(localTx);
        }                        
    }

    @Override
    public int a(Map<String, q> query)
            throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.a(query);
        }finally{
            releaseUnchecked(localTx);
        }                                
    }

    @Override
    protected TransactionalOntology getTransaction() {
        return this;
    }

    synchronized void addSynchronized(w lockId) throws KAON2Exception {
        delegate.a(lockId);
        
    }

    synchronized void addSynchronizedWithTimeout(w lockId, long theTimeout) throws KAON2Exception{
        delegate.a(lockId, theTimeout);
    }

    @Override
    public boolean q() throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.q();
        }finally{
            releaseUnchecked(localTx);
        }                                        
    }

    @Override
    public boolean a(Term term) throws KAON2Exception {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.a(term);
        }finally{
            releaseUnchecked(localTx);
        }                                                
    }

    @Override
    public void p() throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.p();
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }            
    }

    @Override
    public void o() throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.o();
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }        
    }

    @Override
    public void b(Annotation annotation) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.b(annotation);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }            
    }

    @Override
    public void d(String uri) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.d(uri);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }
    }

    @Override
    public boolean e(String uri) throws KAON2Exception {
        return delegate.e(uri);
    }

    @Override
    public void b(org.semanticweb.kaon2.apicore.p listener) {
        delegate.b(listener);
    }

    @Override
    public void g() {
        delegate.g();
    }

    @Override
    public void a(Term source, Term target, ProgressListener listener) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.a(source, target, listener);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }        
    }

    @Override
    public void a(boolean autoFlush) throws KAON2Exception {
        delegate.a(autoFlush);
    }

    @Override
    public void a(String ontologyUri) throws KAON2Exception {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.a(ontologyUri);
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }             
    }

    @Override
    public boolean u() throws KAON2Exception {
        return delegate.u();
    }

    @Override
    public void a(w lockId, long theTimeout) throws KAON2Exception {
        try{
            releaseLock(lockId, theTimeout);
        }catch(InterruptedException e){
            throw new KAON2Exception(e);
        }
    }

    @Override
    public FLogicConceptHierarchy o_3()
            throws KAON2Exception, InterruptedException {
        TransactionHandle localTx = acquireUnchecked();
        try{
            return delegate.o_3();
        }finally{
            releaseUnchecked(localTx);
        }                                                     
    }

    @Override
    public void x() throws KAON2Exception, InterruptedException {
        TransactionHandle localTx = acquire();
        boolean committed = false;
        try {
            delegate.x();
            committed = true;
        } finally {
            if (!committed && localTx != null) {
                localTx.close();
            }
            release(localTx);
        }          
    }

}
