package com.galvaro.files.rdf.imp;

import org.openrdf.model.Statement;
import org.openrdf.rio.RDFHandler;
import org.openrdf.rio.RDFHandlerException;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Adapter class for RDF import.
 */
class ImportHandler implements RDFHandler {

    // the enclosing importer that holds the shared mutable state
    final RdfImporter importer;

    // the statement mapper to be used for conversion
    private final StatementMapper mapper;

    // the base ontology URI of the import
    private final String ontologyUri;

    // the KAON2 module for the import
    private final Term module;

    /**
     * Create a new handler.
     * 
     * @param importer
     *            the parent importer for the handler
     * @param module
     *            the KAON2 module for which import is performed (used in the
     *            generic
     *            {@link org.semanticweb.kaon2.extensionapi.formats.ImportListener#importStarted(String, org.semanticweb.kaon2.api.logic.Term, String)}
     *            method; may be <code>null</code>)
     * @param ontologyUri
     *            the base ontology URI of the import (used in the generic
     *            {@link org.semanticweb.kaon2.extensionapi.formats.ImportListener#importStarted(String, org.semanticweb.kaon2.api.logic.Term, String)}
     *            method; may be <code>null</code>)
     */
    public ImportHandler(RdfImporter importer, Term module, String ontologyUri) {
        this.importer = importer;
        this.mapper = new StatementMapper();
        this.ontologyUri = ontologyUri;
        this.module = module;
    }

    // / RDFHandler methods

    public void startRDF() throws RDFHandlerException {
        // Make sure seen namespaces are reset at start of import
        importer.seenNamespaces.clear();
        
        try {
            importer.listener
                .importStarted(this.ontologyUri, this.module, importer.parser
                    .getRDFFormat().getName());
        } catch (KAON2Exception e) {
            throw new RDFHandlerException(e);
        }
    }

    public void endRDF() throws RDFHandlerException {
        // Make sure seen namespaces are reset at end of import
        importer.seenNamespaces.clear();
        
        try {
            importer.listener.importEnded();
        } catch (KAON2Exception e) {
            throw new RDFHandlerException(e);
        }
    }

    public void handleComment(String comment) {
    }

    public void handleNamespace(String prefix, String uri)
        throws RDFHandlerException {

        if (importer.seenNamespaces.contains(prefix)) return;
        importer.seenNamespaces.add(prefix);

        try {
            importer.listener.namespaceMappingRead(prefix, uri);
        } catch (KAON2Exception e) {
            throw new RDFHandlerException(e);
        }
    }

    public void handleStatement(Statement s) throws RDFHandlerException {
        if (importer.interrupt != null && importer.interrupt.isInterrupted())
            throw new RDFHandlerException(new InterruptedException());

        Literal lit = mapper.toLiteral(s);
        try {
            importer.listener.axiomRead(lit, null);
        } catch (KAON2Exception e) {
            throw new RDFHandlerException(e);
        }
    }
}
