/*
 * Shared logic for RDF syntaxes, where each subclass picks only the RDFFormat. The extension, the
 * format name, export through OntologyRdfWriter and import through RdfImporter all follow from
 * that one choice. getOntologyInfo is overridden to skip the parse probe and build the info from
 * the URI alone, so any input is accepted.
 */
package com.galvaro.files;

import com.galvaro.files.rdf.exp.OntologyRdfWriter;
import com.galvaro.files.rdf.imp.RdfImporter;
import com.galvaro.util.URIUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Set;

import org.openrdf.rio.RDFFormat;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.semanticweb.kaon2.extensionapi.formats.OntologyInfo;

public abstract class RdfFormatHandler extends GalvaroFormatHandler {

	protected abstract RDFFormat getRdfFormat();

	@Override
	public OntologyInfo getOntologyInfo(InputStream stream, String URI) throws KAON2Exception {
		// No bytes are read; the module comes from URIUtilities.ontologyURIToModule and the format
		// is this handler's own name.
		return new OntologyInfo(URI, URIUtilities.ontologyURIToModule(URI), getFormatName());
	}

	@Override
	public OntologyInfo getOntologyInfo(Reader r, String URI) throws KAON2Exception {
		return new OntologyInfo(URI, URIUtilities.ontologyURIToModule(URI), getFormatName());
	}

	public void exportOntology(OntologyFormatHandler.OperationInterrupt interrupt, Writer writer, String ontologyNamespace, 
			String ontologyPhysicalURI, Term ontologyURI, Set<Annotation> annotations, Set<String> names, 
			OntologyContents contents) throws KAON2Exception, InterruptedException {
		// Only the writer, format, interrupt and contents are used; the namespace, URIs,
		// annotations and names are ignored.
		new OntologyRdfWriter(writer, getRdfFormat(), interrupt).write(contents);
	}

	public String getFileExtension() {
		// Taken from the RDFFormat, so a subclass changes it only by returning a different format.
		return getRdfFormat().getDefaultFileExtension();
	}

	public String getFormatName() {
		return getRdfFormat().getName();
	}

	@Override
	public void parseOntology(OntologyFormatHandler.OperationInterrupt interrupt, Reader reader, String uri, OntologyResolver resolver,
			ImportListener importListener, ProgressListener progressListener) throws InvalidFormatException, KAON2Exception, IOException, InterruptedException {
		// A new importer is made per call and reports into importListener; the resolver and
		// progress listener are not used.
		new RdfImporter(importListener, getRdfFormat(), interrupt).importReader(reader, uri);
	}
	
	@Override
	public void parseOntology(OntologyFormatHandler.OperationInterrupt interrupt, InputStream stream, String uri, OntologyResolver resolver,
			ImportListener importListener, ProgressListener pl) throws InvalidFormatException, KAON2Exception, IOException, InterruptedException {
		new RdfImporter(importListener, getRdfFormat(), interrupt).importStream(stream, uri);
	}

}
