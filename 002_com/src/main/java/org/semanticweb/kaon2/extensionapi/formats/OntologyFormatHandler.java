/*
 * Contract for a pluggable ontology format. A handler names its format and file extension, can
 * report an OntologyInfo about a document, parses a whole document into an ImportListener, and
 * writes an ontology from an OntologyContents.
 */
package org.semanticweb.kaon2.extensionapi.formats;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Set;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * Reads and writes ontologies in one format.
 */
public interface OntologyFormatHandler {
	String getFormatName();
	String getFileExtension();
	/**
	 * Reading and parsing each come in a Reader form for character input and an InputStream form
	 * for byte input.
	 */
	OntologyInfo getOntologyInfo(Reader reader, String uri) throws InvalidFormatException, KAON2Exception;
	OntologyInfo getOntologyInfo(InputStream stream, String uri) throws InvalidFormatException, KAON2Exception;
	/**
	 * Parsing takes an OperationInterrupt it may poll to stop early, and may resolve imported
	 * documents through the resolver.
	 */
	void parseOntology(OperationInterrupt interrupt, Reader reader, String uri, OntologyResolver resolver, ImportListener importListener, ProgressListener progressListener) throws InvalidFormatException, KAON2Exception, IOException, InterruptedException;
	void parseOntology(OperationInterrupt interrupt, InputStream stream, String uri, OntologyResolver resolver, ImportListener importListener, ProgressListener progressListener) throws InvalidFormatException, KAON2Exception, IOException, InterruptedException;
	/**
	 * Export declares no InvalidFormatException, since it only writes.
	 */
	void exportOntology(OperationInterrupt interrupt, Writer writer, String ontologyNamespace, String ontologyPhysicalURI, Term ontologyURI, Set<Annotation> annotations, Set<String> names, OntologyContents contents) throws KAON2Exception, IOException, InterruptedException;

	/**
	 * Tells whether the operation should stop.
	 */
	public static interface OperationInterrupt {
		/**
		 * Polled during long parses and exports.
		 */
		boolean isInterrupted();
	}
}
