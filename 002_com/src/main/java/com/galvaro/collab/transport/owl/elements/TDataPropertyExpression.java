package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.logic.TPredicate;

import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * <p>
 * Transport interface for {@link DataPropertyExpression}.
 * </p>
 */
public interface TDataPropertyExpression extends DataPropertyExpression, TPredicate {
}
