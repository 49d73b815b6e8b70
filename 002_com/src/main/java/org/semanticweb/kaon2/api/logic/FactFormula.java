package org.semanticweb.kaon2.api.logic;

import org.semanticweb.kaon2.api.Fact;

/**
 * A formula that can be stated as a fact: a literal or an F-Logic molecule.
 */
public interface FactFormula extends Formula, Fact {
	/**
	 * The module is returned as a Term, the same type that Ontology.getModule gives.
	 */
	Term getModule();
}
