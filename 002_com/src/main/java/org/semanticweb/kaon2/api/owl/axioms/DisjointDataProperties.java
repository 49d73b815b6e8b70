/*
 * Declares the OWL axiom over a set of data property expressions; unlike the individual axioms, it
 * is not a Fact.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * Data properties are pairwise disjoint.
 */
public interface DisjointDataProperties extends OWLAxiom {
	Set<DataPropertyExpression> getDataProperties();
}
