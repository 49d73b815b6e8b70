/*
 * Declares the OWL axiom grouping a set of descriptions, so each description appears once.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * Descriptions are equivalent.
 */
public interface EquivalentClasses extends OWLAxiom {
	Set<Description> getDescriptions();
}
