package org.semanticweb.kaon2.files.owlrdf;

import org.xml.sax.SAXException;

/**
 * Looks for the ontology URI of a file: the subject typed as <code>owl:Ontology</code>. Reading stops with an
 * {@link OntologyInfoAbortException} when it is found.
 */
public class ThreadNamer implements StatementHandler {

    protected static final String RDF_TYPE="http://www.w3.org/1999/02/22-rdf-syntax-ns#type";

    protected static final String OWL_ONTOLOGY="http://www.w3.org/2002/07/owl#Ontology";

    public void setBase(String base) {
    }

    public void namespace(String prefix,String namespaceName) {
    }

    public void triple(String subject,String predicate,String object) throws SAXException {
        // Throwing at the first named owl:Ontology subject ends the parse early. RdfXmlParser
        // rethrows it unwrapped, so the caller gets the URI from the exception. Blank-node
        // ontologies are passed over.
        if (RDF_TYPE.equals(predicate) && OWL_ONTOLOGY.equals(object) && !RdfXmlParser.isAnonymous(subject))
            throw new OntologyInfoAbortException(subject);
    }

    public void literalTriple(String subject,String predicate,String object,String language,String datatype) {
    }

    public void end() {
    }
}
