/*
 * Declares the OWL axiom over a set of object property expressions; unlike the individual axioms,
 * it is not a Fact.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * Object properties are pairwise disjoint.
 */
public interface DisjointObjectProperties extends OWLAxiom {
	Set<ObjectPropertyExpression> getObjectProperties();
}
