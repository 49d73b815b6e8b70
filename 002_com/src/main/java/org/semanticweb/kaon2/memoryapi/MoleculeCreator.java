/*
 * Strategy interface turning an object-array representation into an F-molecule.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.flogic.FMolecule;

public interface MoleculeCreator {
	public FMolecule createMolecule(Object[] representation);
}
