package org.semanticweb.kaon2.files.owlrdf;

import org.xml.sax.SAXException;

/**
 * Stops reading a file as soon as the URI of its ontology is known.
 */
public class OntologyInfoAbortException extends SAXException {

    /** The URI of the ontology. */
    public final String uri;

    public OntologyInfoAbortException(String uri) {
        // The URI doubles as the message. Being a SAXException, this can be thrown from a
        // StatementHandler callback.
        super(uri);
        this.uri=uri;
    }
}
