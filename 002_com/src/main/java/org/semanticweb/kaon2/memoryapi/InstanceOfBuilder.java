/*
 * Turns a row buffer of two Terms into an instance-of FMolecule through the KAON2 factory.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Builds a FMoleculeInstanceOf
 */
/* package public */ class InstanceOfBuilder implements MoleculeCreator {

	public FMolecule createMolecule( Object[] buffer ) {
		// Positions 0 and 1 are passed in that order.
		return KAON2Manager.factory().fmoleculeInstanceOf( (Term)buffer[0], (Term)buffer[1] );
	}	
	
}
