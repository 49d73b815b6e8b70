package org.semanticweb.kaon2.files.owlrdf;

import org.xml.sax.SAXException;

/**
 * Receives the triples an RDF/XML document is made of, as read by {@link RdfXmlParser}. Resources are given
 * by their URIs; blank nodes by names for which {@link RdfXmlParser#isAnonymous(String)} holds.
 */
public interface StatementHandler {

    void setBase(String base) throws SAXException;

    void namespace(String prefix,String namespaceName) throws SAXException;

    void triple(String subject,String predicate,String object) throws SAXException;

    /**
     * object is the literal's text. language and datatype may be null, and datatype is given as a
     * URI string.
     */
    void literalTriple(String subject,String predicate,String object,String language,String datatype) throws SAXException;

    /**
     * RdfXmlParser calls this only after the whole document was read without error.
     */
    void end() throws SAXException;
}
