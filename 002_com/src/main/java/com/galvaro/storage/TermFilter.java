/*
 * Predicate over a row's terms that may throw KAON2Exception while deciding.
 */
package com.galvaro.storage;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public interface TermFilter {

	boolean accepts(Term[] rowImage) throws KAON2Exception;

}
