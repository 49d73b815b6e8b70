/*
 * Writes the contents of an ontology to a format, with a separate close for the underlying output.
 */
package com.galvaro.datamodel.serializer;

import java.io.IOException;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * Writes the contents of an ontology in a format.
 */
public interface IDatamodelSerializer {

    /**
     * OxmlSerializer, one implementation, stops with InterruptedException once the interrupt
     * reports interruption.
     */
    void serialize(OntologyFormatHandler.OperationInterrupt interrupt, OntologyContents ontologyContents,
            Set<String> moduleUris) throws IOException, KAON2Exception, InterruptedException;

    void close() throws IOException;
}
