/*
 * Declares the OWL axiom that introduces one entity.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.OWLEntity;

/**
 * Declares an entity.
 */
public interface Declaration extends OWLAxiom {
	OWLEntity getEntity();
}
