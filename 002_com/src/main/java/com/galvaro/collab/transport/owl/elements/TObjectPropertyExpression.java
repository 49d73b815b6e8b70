package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.logic.TPredicate;

import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * <p>
 * Transport interface for {@link ObjectPropertyExpression}.
 * </p>
 * 
 */
public interface TObjectPropertyExpression extends ObjectPropertyExpression, TPredicate {
}
