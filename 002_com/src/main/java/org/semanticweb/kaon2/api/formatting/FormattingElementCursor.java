package org.semanticweb.kaon2.api.formatting;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Iterates over the axioms of an ontology formatting.
 */
public interface FormattingElementCursor {
	boolean hasNext() throws KAON2Exception;
	Axiom next() throws KAON2Exception;
	/**
	 * Call close when done. hasNext, next and close can each throw KAON2Exception.
	 */
	void close() throws KAON2Exception;
}
