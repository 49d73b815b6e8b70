package com.galvaro.internalapibase;

import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Objects of class <code>MoleculeProvider</code> capture the "shape" 
 * of molecules which can be created. 
 * Method <code>toMolecule</code> creates the 
 * instance of the respective molecule (sharing the shape as defined by
 * this object).
 */
public interface MoleculeProvider {
    
    /**
     * Uses elements of <code>tuple</code> 
     * to create the appropriate F-Logic molecule.
     * @param tuple - Contains at least as many elements as the shape template required.
     * @return - the appropriate molecule, with parts used from <code>tuple</code>.
     */
    public FMolecule toMolecule(Object[] tuple);
    
    /**
     * @return the fixed term <code>t</code> this instance was instantiated with,
     * or <code>null</code> if it was instantiated without one.
     */
    public Term getTerm();

}
