/*
 * Stores a knowledge base's axioms for the shared AbstractAxiomStore logic. Axioms go into
 * axiomBase, keyed by axiom ID, while literals passed to the fact hooks become Tuples of their
 * arguments filed under their predicate symbol in factStore. Lookups, membership tests, iteration
 * and size read axiomBase inside synchronized(this), the same lock that the synchronized
 * clearAxiomsAndRules holds. Clearing comes in two forms: clearAxioms empties the base and drops
 * the moduleId module from factStore, while clearAxiomsAndRules first rewrites each stored axiom
 * to remove its rules from ruleStore. Prefix calls do nothing.
 */
package com.galvaro.internalapibase;

import com.galvaro.apibase.rewriter.CompositeRewriter;
import com.galvaro.datamodel.IDatamodel;
import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.internalapi.InternalContext;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * <p>
 * Axiom store that keeps its axioms in an <em>axiom base</em>, indexed by
 * axiom ID. Facts are added to and removed from the fact store directly.
 * </p>
 */
public class AxiomStore extends AbstractAxiomStore implements InternalContext {

    public AxiomStore( String name, String host, Term uniqueName, String ontoIRI, Namespaces namespaces,boolean jena, boolean factsOnly, OntologyManager manager, IDatamodel datamodel) throws KAON2Exception {
        super( name, host, uniqueName, ontoIRI, namespaces, jena, factsOnly, manager, datamodel);
    }

    
   

   
    /* (non-Javadoc)
     * @see com.galvaro.internalapibase.AbstractAxiomStore#addFactFromLiteral(org.semanticweb.kaon2.api.logic.Literal)
     */
    @Override
    protected void addFactFromLiteral(Literal l) throws KAON2Exception {
        // Each fact is kept as a Tuple of the literal's arguments under its predicate symbol, so
        // p(a,b) becomes tuple (a,b) filed under p.
        Tuple vt = new Tuple(l.getArguments());
        factStore.addFact(l.getPredicateSymbol(), vt );
    }



    /* (non-Javadoc)
     * @see com.galvaro.internalapibase.AbstractAxiomStore#removeFactFromLiteral(org.semanticweb.kaon2.api.logic.Literal)
     */
    @Override
    protected void removeFactFromLiteral(Literal l) throws KAON2Exception {
        Tuple vt = new Tuple(l.getArguments());
        // Builds the same Tuple shape as addFactFromLiteral, so a literal with the same predicate
        // and arguments matches what was added.
        factStore.removeFacts(l.getPredicateSymbol(), vt );
    }



    /* (non-Javadoc)
     * @see com.galvaro.internalapibase.AbstractAxiomStore#addAxiom(org.semanticweb.kaon2.api.Axiom, java.lang.String)
     */
    @Override
    protected void addAxiom(Axiom axiom, String mappedAxiomText) throws KAON2Exception {
        // The ID-to-axiom entry is written under the lock; the text mapping is recorded afterwards
        // outside it, and a null text leaves axiomMapping untouched.
        synchronized(this) {
            axiomBase.put(axiom.getAxiomID(),axiom);
        }
        
        if ( mappedAxiomText != null ) {
        	axiomMapping.setAxiomText(axiom, mappedAxiomText);
        }
    }



    /* (non-Javadoc)
     * @see com.galvaro.internalapibase.AbstractAxiomStore#removeAxiom(org.semanticweb.kaon2.api.Axiom)
     */
    @Override
    public void removeAxiom(Axiom axiom) throws DataModelException, KAON2Exception {
        synchronized(this) {
            // Only the axiom base entry for this ID goes; factStore and ruleStore are not touched
            // here.
            axiomBase.remove(axiom.getAxiomID());
        }
    }



    /* (non-Javadoc)
     * @see com.galvaro.internalapibase.AbstractAxiomStore#hasAxiomWithId(java.lang.Object)
     */
    @Override
    protected boolean hasAxiomWithId(Object axiomID) throws DataModelException {
        synchronized(this) {
            // Tests the stored value rather than the key, unlike containsAxiomId, so an ID whose
            // entry held null would count as absent here.
            return axiomBase.get(axiomID) != null;
        }
    }



    /* (non-Javadoc)
     * @see com.galvaro.internalapibase.AbstractAxiomStore#getAxiomById(java.lang.Object)
     */
    @Override
    protected Axiom getAxiomById(Object axiomID) throws DataModelException {
        synchronized(this) {
            return axiomBase.get(axiomID);
        }
    }

    
    @Override
    protected Collection<Axiom> getAxioms() throws DataModelException {
        synchronized(this) {
            // Wraps the values in a read-only view, so callers cannot add or remove axioms through
            // it; the lock covers only creating the view.
            return Collections.unmodifiableCollection( axiomBase.values() );
        }
    }



    @Override
    public boolean containsAxiom(Axiom axiom) throws KAON2Exception {
        // Facts are answered by the superclass; every other axiom is found by an equality scan
        // over the stored values.
        if (isFact(axiom)) {
            // facts are kept in the fact store, not in the axiom base
            return super.containsAxiom(axiom);
        }
        synchronized(this) {
            return axiomBase.values().contains(axiom);
        }
    }



    @Override
    public boolean containsAxiomId(Object axiomID) throws DataModelException {
        synchronized(this) {
            return axiomBase.keySet().contains(axiomID);
        }
    }



    /**
     * Checks whether an axiom ID has the given string form.
     */
    @Override
    public boolean containsAxiomNamed(String axiomDescription)  throws DataModelException {
        synchronized(this) {
            // Linear scan comparing each ID's toString with the description; an empty base or a
            // null description gives false.
            for ( Object axiomID : axiomBase.keySet() ) {
                if ( axiomID.toString().equals(axiomDescription) )
                    return true;
            }
        
            return false;
        }
    }



    @Override
    public Iterator<Axiom> iterator() {
        synchronized(this) {
            // The iterator comes from an unmodifiable wrapper, so its remove throws
            // UnsupportedOperationException; the lock is released once the iterator exists.
            return Collections.unmodifiableCollection(axiomBase.values()).iterator();
        }
    }



    @Override
    public int size2() {
        synchronized(this) {
            // Counts axiomBase entries only; facts placed in factStore by addFactFromLiteral are
            // not included.
            return axiomBase.size();
        }
    }



    /* (non-Javadoc)
     * @see com.galvaro.internalapibase.AbstractAxiomStore#clearAxioms()
     */
    @Override
    public void clearAxioms() throws KAON2Exception {
        // Leaves ruleStore as it is; clearAxiomsAndRules is the variant that also removes rules.
        axiomBase.clear();
        factStore.removeModule( moduleId );
    }
    
    /* (non-Javadoc)
     * @see com.galvaro.internalapibase.AbstractAxiomStore#clearAxiomsAndRules()
     */
    @Override
    protected synchronized void clearAxiomsAndRules() throws KAON2Exception {
        // Iterating this store's own view inside a synchronized method works because the lock is
        // reentrant.
        Iterator<Axiom> iter = this.iterator();
        while (iter.hasNext()) {
            Axiom ax = iter.next();
            // remove the rules each axiom was rewritten to
            Collection<Axiom> axioms = new CompositeRewriter(rewriteContext, this, false).rewriteAxiomSafely(null, ax);
            for (Axiom axiom : axioms) {
                if (axiom instanceof Rule) {
                    ruleStore.removeRule((Rule) axiom);
                }
            }
        }
        // The base is cleared only after the loop, because the loop reads axiomBase's values and
        // an earlier clear would leave nothing to rewrite.
        axiomBase.clear();
        factStore.removeModule( moduleId );           
    }

   

    /**
     * Prefixes are not kept by this store.
     */
    public void mapPrefix(String prefix,String namespace) throws KAON2Exception {
    }



    /**
     * Prefixes are not kept by this store.
     */
    public void clearPrefix(String prefix) throws KAON2Exception {
    }







	public boolean isTransient() {
		return false;
	}


}
