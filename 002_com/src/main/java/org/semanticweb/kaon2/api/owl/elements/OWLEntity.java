package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.Entity;

/**
 * An OWL entity: a named class, property, datatype or individual.
 */
public interface OWLEntity extends Entity {
}
