package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludeAll;

import java.util.Collection;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Receives the entities of an ontology while its index is rebuilt.
 */
@ExcludeAll
public interface IndexRebuildTarget {

	/**
	 * Adds terms of an F-Logic ontology to the index.
	 */
	void addTerms(Collection<?> terms) throws KAON2Exception;

	/**
	 * Adds the entities the given axioms refer to.
	 */
	void rebuild(Collection<? extends Axiom> axioms) throws KAON2Exception;
}
