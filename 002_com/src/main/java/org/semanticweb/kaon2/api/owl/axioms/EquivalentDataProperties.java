/*
 * Declares the OWL axiom grouping a set of data property expressions, each appearing once.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * Data properties are equivalent.
 */
public interface EquivalentDataProperties extends OWLAxiom {
	Set<DataPropertyExpression> getDataProperties();
}
