/*
 * Declares the store for an ontology's written form: the format name, namespace prefixes and
 * default namespace, the source text of each axiom, and the whitespace kept before and after it.
 * Two cursors split the axioms into those whose formatting is preserved and those whose formatting
 * is not, and clear empties the store.
 */
package org.semanticweb.kaon2.api.formatting;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * Keeps how an ontology was written: its namespaces, the text of its axioms and the whitespace around them.
 */
public interface OntologyFormatting {
	String getFormatName() throws KAON2Exception;
	Namespaces getNamespaces() throws KAON2Exception;
	void registerNamespacePrefix(String prefix, String uri) throws KAON2Exception;
	void setDefaultNamespace(String defaultNamespace) throws KAON2Exception;
	boolean formattingPreservationEnabled() throws KAON2Exception;
	/**
	 * Answers for one axiom, while the method above answers for the whole formatting.
	 */
	boolean canPreserveFormattingForAxiom(Axiom axiom) throws KAON2Exception;
	String getAxiomText(Axiom axiom) throws KAON2Exception;
	void setAxiomText(Axiom axiom, String text) throws KAON2Exception;
	void addWhitespaceBefore(Axiom axiom, String whitespace) throws KAON2Exception;
	void addWhitespaceAfter(Axiom axiom, String whitespace) throws KAON2Exception;
	void deleteWhitespaceBefore(Axiom axiom) throws KAON2Exception;
	void deleteWhitespaceAfter(Axiom axiom) throws KAON2Exception;
	FormattingElementCursor createPreservedAxiomsCursor() throws KAON2Exception;
	FormattingElementCursor createNonPreservedAxiomsCursor() throws KAON2Exception;
	void clear() throws KAON2Exception;
}
