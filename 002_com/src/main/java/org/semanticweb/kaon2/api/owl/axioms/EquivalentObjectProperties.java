/*
 * Declares the OWL axiom grouping a set of object property expressions, so each appears once.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * Object properties are equivalent.
 */
public interface EquivalentObjectProperties extends OWLAxiom {
	Set<ObjectPropertyExpression> getObjectProperties();
}
