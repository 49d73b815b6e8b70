/*
 * Maps a few RDFS and XML Schema vocabulary URIs to the terms the translation uses, converting
 * each through TermConverter when asked.
 */
package com.galvaro.files.rdf.shared;

import org.openrdf.model.URI;
import org.openrdf.model.vocabulary.RDFS;
import org.openrdf.model.vocabulary.XMLSchema;
import org.semanticweb.kaon2.api.logic.Term;

import com.galvaro.files.rdf.imp.TermConverter;

/**
 * RDF vocabulary URIs used by the transformations, as terms.
 */
public enum NURIConstants {

    CLASS(RDFS.CLASS),
    COMMENT(RDFS.COMMENT),
    LABEL(RDFS.LABEL),
    XSD_DOUBLE(XMLSchema.DOUBLE),
    XSD_INTEGER(XMLSchema.INTEGER);

    private final URI uri;

    private NURIConstants(URI uri) {
        this.uri = uri;
    }

    /**
     * The conversion runs again on each call, and nothing is cached here.
     */
    public Term getTerm() {
        return TermConverter.uriToTerm(uri);
    }
}
