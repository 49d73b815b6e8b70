package org.semanticweb.kaon2.api.owl.elements;

/**
 * A named data property.
 */
public interface DataProperty extends DataPropertyExpression, OWLEntity {
}
