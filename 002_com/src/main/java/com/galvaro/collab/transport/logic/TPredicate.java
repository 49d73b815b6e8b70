/*
 * Marks a KAON2 predicate that can also be transported.
 */
package com.galvaro.collab.transport.logic;

import com.galvaro.collab.transport.Transportable;

import org.semanticweb.kaon2.api.logic.Predicate;

public interface TPredicate extends Predicate, Transportable {
}
