package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

/**
 * A class is the disjoint union of descriptions.
 */
public interface DisjointUnion extends OWLAxiom {
	/**
	 * The united class is an OWLClass, while the parts are Descriptions.
	 */
	OWLClass getOWLClass();
	Set<Description> getDescriptions();
}
