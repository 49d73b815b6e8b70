/*
 * Callback interface that a format handler feeds while reading a document: the ontology URI,
 * module and an info string, namespace prefixes, imported ontology URIs, ontology annotations and
 * axioms.
 */
package org.semanticweb.kaon2.extensionapi.formats;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * Receives what a format handler reads from an ontology document.
 */
public interface ImportListener {
	void importStarted(String ontologyURI, Term module, String info) throws KAON2Exception;
	void namespaceMappingRead(String prefix, String uri) throws KAON2Exception;
	/**
	 * Unlike most of the other callbacks, this one and the annotation callback declare no
	 * KAON2Exception, so implementations cannot throw it here.
	 */
	void ontologyImportRead(String importedOntologyURI);
	void ontologyAnnotationRead(Annotation annotation);
	/**
	 * Each axiom arrives together with its text as read.
	 */
	void axiomRead(Axiom axiom, String axiomText) throws KAON2Exception;
	void importEnded() throws KAON2Exception;
}
