package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.logic.TPredicate;

import org.semanticweb.kaon2.api.owl.elements.DataRange;

/**
 * <p>
 * Transport interface for {@link DataRange}.
 * </p>
 */
public interface TDataRange extends DataRange, TPredicate {
}
