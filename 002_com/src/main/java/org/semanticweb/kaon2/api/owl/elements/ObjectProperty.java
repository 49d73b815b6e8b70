package org.semanticweb.kaon2.api.owl.elements;

/**
 * A named object property.
 */
public interface ObjectProperty extends ObjectPropertyExpression, OWLEntity {
}
