/*
 * Turns a row buffer of at least three Terms into an instance-of FMolecule through the KAON2
 * factory.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Builds a scoped FMoleculeInstanceOf
 */
/* package public */ class ScopedInstanceOfBuilder implements MoleculeCreator {

	public FMolecule createMolecule( Object[] buffer ) {
		// Position 2 is passed first, ahead of positions 0 and 1.
		return KAON2Manager.factory().fmoleculeInstanceOf( (Term)buffer[2], (Term)buffer[0], (Term)buffer[1] );
	}	
	
}
