package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * A data property expression; a binary predicate from individuals to data values.
 */
public interface DataPropertyExpression extends Predicate {
}
