package org.semanticweb.kaon2.api.logic;

import org.semanticweb.kaon2.api.Entity;

/**
 * A predicate symbol: a name with an arity.
 */
public interface PredicateSymbol extends Predicate, Entity {
	/**
	 * This is the name only. getFullName adds the arity, for example p/2.
	 */
	String getName();
	/**
	 * @return the name and the arity, as name/arity
	 */
	String getFullName();
}
