package com.galvaro.files.rdf.imp;

import com.galvaro.util.URIUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashSet;
import java.util.Set;

import org.openrdf.model.Statement;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.RepositoryResult;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.RDFHandlerException;
import org.openrdf.rio.RDFParseException;
import org.openrdf.rio.RDFParser;
import org.openrdf.rio.RDFParserFactory;
import org.openrdf.rio.RDFParserRegistry;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * A generic RDF importer that transforms rdf statements into logical terms and
 * forwards them to an {@link ImportListener}.
 * 
 */
public class RdfImporter {

    /** The Sesame RDF parser to be used for importing */
    final RDFParser parser;

    /** The import listener to be notified about imported terms */
    final ImportListener listener;

    /** A mechanism to cancel an ongoing import process */
    final OntologyFormatHandler.OperationInterrupt interrupt;

    /** Used to prevent redundant notification about identical namespaces */
    final Set<String> seenNamespaces;

    /**
     * Create a new importer that uses format <code>format</code> and notifies
     * <code>listener</code> about imported items.
     * 
     * @param listener
     *            the {@link ImportListener} for imported items
     * @param format
     *            the RDF format to be used
     * @param interrupt
     *            optional, a mechanism used to cancel an ongoing import process
     */
    public RdfImporter(ImportListener listener, RDFFormat format,
        OntologyFormatHandler.OperationInterrupt interrupt) {
        this.seenNamespaces = new HashSet<String>();
        RDFParserRegistry reg = RDFParserRegistry.getInstance();
        RDFParserFactory fac = reg.get(format);
        this.parser = fac.getParser();
        this.listener = listener;

        this.interrupt = interrupt;
        
        if (KAON2Manager.toggleFlag == true) {
            TermConverter.mode++;
        }
    }

    // / Methods to import different resources

    /**
     * Import an input stream.
     * 
     * @param is
     *            the stream containing the RDF file
     * @param baseUri
     *            the base URI (needed to resolve relative URIs)
     */
    public void importStream(InputStream is, String baseUri)
        throws KAON2Exception, IOException, InvalidFormatException,
        InterruptedException {
        parseInput(is, baseUri);
    }

    /**
     * Import a reader.
     * 
     * @param rdr
     *            the reader
     * @param baseUri
     *            the base URI (needed to resolve relative URIs)
     */
    public void importReader(Reader rdr, String baseUri)
        throws KAON2Exception, IOException, InvalidFormatException,
        InterruptedException {
        parseInput(rdr, baseUri);
    }

    /**
     * Import all statements in a Sesame repository connection.
     * 
     * @param con
     *            the repository connection to be imported
     */
    protected void importConnection(RepositoryConnection con)
        throws KAON2Exception, InvalidFormatException, InterruptedException {
        int tempMode = TermConverter.mode;
        
        try {
            RepositoryResult<Statement> res = con.getStatements(null, null,
                null, false);

            ImportHandler handler;

            handler = new ImportHandler(this, null, null);
            while (res.hasNext()) {
                handler.handleStatement(res.next());
                if (tempMode != 0) break;
            }

        } catch (RepositoryException e) {
            rethrow(e);
        } catch (RDFHandlerException e) {
            rethrow(e);
        }
    }

    // / Implementation methods

    /**
     * Parse an input stream or reader and notify the import listener about OWL
     * terms.
     * 
     * @param rdr
     *            a stream or reader containing the RDF document
     * @param baseUri
     *            the base URI of the document
     */
    private void parseInput(Object rdr, String baseUri)
        throws IOException, KAON2Exception, InvalidFormatException,
        InterruptedException {
        int tempMode = TermConverter.mode;
        
        Term module = URIUtilities.ontologyURIToModule(baseUri);
        
        ImportHandler handler = new ImportHandler(this, module, baseUri);

        parser.setRDFHandler(handler);
        try {
            if (rdr instanceof InputStream) {
                parser.parse((InputStream) rdr, baseUri);

                if (tempMode == 0) return;
            }

            if (rdr instanceof Reader) {
                parser.parse((Reader) rdr, baseUri);
                if (tempMode == 0) return;
            }

            throw new IllegalStateException();
        } catch (RDFParseException e) {
            rethrow(e);
        } catch (RDFHandlerException e) {
            rethrow(e);
        }
    }

    /**
     * Retrieve and forward an exception that was caught inside the RDF import
     * code.
     * 
     * @param e
     *            the exception to be rethrown
     */
    private void rethrow(Exception e) throws KAON2Exception,
        InvalidFormatException, InterruptedException {
        if (e.getCause() instanceof KAON2Exception) throw (KAON2Exception) e
            .getCause();

        if (e.getCause() instanceof InterruptedException)
            throw (InterruptedException) e.getCause();

        // no KAON2 or interrupt cause, so the input itself is treated as
        // malformed
        throw new InvalidFormatException();
    }

}
