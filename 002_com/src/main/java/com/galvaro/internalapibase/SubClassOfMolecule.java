/*
 * Builds subclass-of molecules from tuples: elements 0 and 1 become the factory's second and third
 * arguments, and the first is the fixed term or, when none was given, tuple[2].
 */
package com.galvaro.internalapibase;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;

public class SubClassOfMolecule implements MoleculeProvider {

    final AbstractAxiomStore owner;
    private Term term = null;
    
    public SubClassOfMolecule( AbstractAxiomStore owner, Term term) {
        super();
        this.owner = owner;
        this.term = term;
    }

    

    /* (non-Javadoc)
     * @see com.galvaro.internalapibase.MoleculeProvider#toMolecule(java.lang.Object[])
     */
    public FMolecule toMolecule(Object[] tuple) {
        // With a null term, tuple {s, c, t} gives fmoleculeSubClassOf(toTerm(t), toTerm(s),
        // toTerm(c)); with a fixed term only tuple[0] and tuple[1] are read, so two elements
        // suffice.
        return term == null ? 
                KAON2Manager.factory().fmoleculeSubClassOf(
                        AbstractAxiomStore.toTerm(tuple[2]), 
                        AbstractAxiomStore.toTerm(tuple[0]), 
                        AbstractAxiomStore.toTerm(tuple[1])
                ) : 
                KAON2Manager.factory().fmoleculeSubClassOf(
                        term,
                        AbstractAxiomStore.toTerm(tuple[0]), 
                        AbstractAxiomStore.toTerm(tuple[1])
                );
    }



	/**
	 * @see com.galvaro.internalapibase.MoleculeProvider#getTerm()
	 */
	public Term getTerm() {
		return term;
	}

   
}
