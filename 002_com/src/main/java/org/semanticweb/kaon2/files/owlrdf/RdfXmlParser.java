/*
 * Runs the Sesame RDF/XML parser over a SAX InputSource and forwards each namespace and triple to
 * a StatementHandler, naming blank nodes with the "_:" prefix. It also serves as the SAX Locator
 * for the document, because the Sesame parser reports each position to it through
 * parseLocationUpdate. Exceptions from the handler and interruptions are wrapped in
 * RDFHandlerException to pass through the Sesame callbacks, then unwrapped once parsing stops.
 */
package org.semanticweb.kaon2.files.owlrdf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.openrdf.model.BNode;
import org.openrdf.model.Literal;
import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.Value;
import org.openrdf.rio.ParseLocationListener;
import org.openrdf.rio.RDFHandlerException;
import org.openrdf.rio.RDFParseException;
import org.openrdf.rio.helpers.RDFHandlerBase;
import org.openrdf.rio.rdfxml.RDFXMLParser;
import org.semanticweb.kaon2.dbapi.InvalidFormatException;
import org.semanticweb.kaon2.util.InterruptFlag;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Reads an RDF/XML document (through the Sesame RDF/XML parser) and passes its triples to a {@link StatementHandler}.
 */
public class RdfXmlParser implements Locator, ParseLocationListener {

    /** The prefix of the names given to blank nodes. */
    protected static final String ANONYMOUS_PREFIX="_:";

    /**
     * Set at the start of each parse and returned by getSystemId.
     */
    protected String systemId;

    /**
     * Stays -1 until the parser reports its first position.
     */
    protected int line=-1;

    protected int column=-1;

    /**
     * Tells whether a resource name stands for a blank node.
     */
    public static boolean isAnonymous(String name) {
        // Matches the names that name(Resource) builds for blank nodes.
        return name.startsWith(ANONYMOUS_PREFIX);
    }

    /**
     * Reads the document and passes its triples to the handler.
     *
     * @param flag checked for interruption after each triple
     * @param in the document; its system ID is the base URI
     * @param handler receives the triples
     * @throws InvalidFormatException if the input is not RDF/XML
     */
    public void parse(final InterruptFlag flag,InputSource in,final StatementHandler handler) throws SAXException,IOException,InterruptedException {
        systemId=in.getSystemId();
        // Without a system ID, relative URIs resolve against an empty base.
        String base=systemId==null ? "" : systemId;
        RDFXMLParser parser=new RDFXMLParser();
        // Makes the line and column fields track the parser, so locator() reports the current
        // position.
        parser.setParseLocationListener(this);
        parser.setRDFHandler(new RDFHandlerBase() {
            public void handleNamespace(String prefix,String uri) throws RDFHandlerException {
                try {
                    handler.namespace(prefix,uri);
                } catch (SAXException e) {
                    throw new RDFHandlerException(e);
                }
            }

            public void handleStatement(Statement statement) throws RDFHandlerException {
                try {
                    // Interruption is checked before each triple is handed on.
                    flag.checkInterrupted();
                    String subject=name(statement.getSubject());
                    String predicate=statement.getPredicate().toString();
                    Value object=statement.getObject();
                    if (object instanceof Literal) {
                        Literal literal=(Literal)object;
                        // The datatype is passed as its URI string, or null for a literal without
                        // one.
                        handler.literalTriple(subject,predicate,literal.getLabel(),literal.getLanguage(),literal.getDatatype()==null ? null : literal.getDatatype().toString());
                    } else
                        handler.triple(subject,predicate,name((Resource)object));
                } catch (SAXException e) {
                    throw new RDFHandlerException(e);
                } catch (InterruptedException e) {
                    throw new RDFHandlerException(e);
                }
            }
        });
        // The handler gets the base before the parser delivers any namespace or triple.
        handler.setBase(base);
        try {
            // A character stream takes precedence over a byte stream; only with neither is the
            // system ID opened as a URL.
            if (in.getCharacterStream()!=null)
                parser.parse(in.getCharacterStream(),base);
            else if (in.getByteStream()!=null)
                parser.parse(in.getByteStream(),base);
            else {
                InputStream stream=new URL(systemId).openStream();
                try {
                    parser.parse(stream,base);
                } finally {
                    // The stream opened here is closed even when parsing fails.
                    stream.close();
                }
            }
        } catch (RDFParseException e) {
            // Syntax errors surface as an InvalidFormatException with the parser error as cause.
            InvalidFormatException error=new InvalidFormatException();
            error.initCause(e);
            throw error;
        } catch (RDFHandlerException e) {
            // Restores the handler's own exception, so an OntologyInfoAbortException thrown by
            // ThreadNamer reaches the caller as itself, with its URI.
            if (e.getCause() instanceof SAXException)
                throw (SAXException)e.getCause();
            if (e.getCause() instanceof InterruptedException)
                throw (InterruptedException)e.getCause();
            throw new SAXException(e);
        }
        // Reached only when parsing ends normally, so end is not called after an error or abort.
        handler.end();
    }

    /**
     * For example, a blank node with ID "n5" becomes "_:n5"; other resources use their string
     * form, their URI.
     */
    protected static String name(Resource resource) {
        if (resource instanceof BNode)
            return ANONYMOUS_PREFIX+((BNode)resource).getID();
        return resource.toString();
    }

    /**
     * Returns the position in the document being read.
     */
    public Locator locator() {
        // The returned position changes as parsing proceeds.
        return this;
    }

    public void parseLocationUpdate(int lineNo,int columnNo) {
        line=lineNo;
        column=columnNo;
    }

    public String getPublicId() {
        // No public ID is tracked.
        return null;
    }

    public String getSystemId() {
        return systemId;
    }

    public int getLineNumber() {
        return line;
    }

    public int getColumnNumber() {
        return column;
    }
}
