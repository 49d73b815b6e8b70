/*
 * Variant of MethodCallMoleculeCreator that builds the molecule with the three-argument fmolecule
 * overload. It passes representation element 3 before element 0, plus one method call built by the
 * inherited createMethodCall from elements 1 and 2, so the array needs at least four elements.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;

public class IndividualMoleculeFactory extends MethodCallMoleculeCreator {

	public IndividualMoleculeFactory(FMethodCallType callType) {
		super(callType);
	}

	@Override
	public FMolecule createMolecule(Object[] representation) {
		return KAON2Manager.factory().fmolecule((Term)representation[3], (Term)representation[0], new FMethodCall[] {createMethodCall(representation)});
	}

}
