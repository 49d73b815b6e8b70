package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * An annotation property.
 */
public interface AnnotationProperty extends OWLEntity, Predicate {
}
