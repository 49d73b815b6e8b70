/*
 * Reads an OXML document with a namespace-aware SAX parser and hands the text of each rule or
 * axiom element to a fresh FLogicCompiler, which does all the translation into axioms. Prefix
 * mappings reported by the parser collect in one shared Namespaces object, and every per-element
 * compiler starts from it. Engine errors and interrupts raised inside the SAX callbacks leave
 * wrapped in SAXException and are unwrapped at the end, so callers see the original exceptions.
 */
package com.galvaro.datamodel.compiler.oxml;

import com.galvaro.datamodel.compiler.AbstractCompiler;
import com.galvaro.datamodel.compiler.ICompiler;
import com.galvaro.datamodel.compiler.flogic.FLogicCompiler;
import com.galvaro.files.OxmlFormatHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Compiles OXML documents, as the OXML serializer writes them: an
 * <code>ontology</code> element whose namespace declarations are the prefixes
 * (the default namespace the default namespace of the F-Logic text), holding
 * one element per axiom, <code>rule</code> or <code>axiom</code>, whose text
 * is the axiom in F-Logic. Each text is compiled with the {@link FLogicCompiler}.
 */
public class OxmlCompiler extends AbstractCompiler implements ICompiler {

    public String getCompilerFiletype() {
        return OxmlFormatHandler.formatName;
    }

    public void compile(OntologyFormatHandler.OperationInterrupt operationInterrupt, ProgressListener progressListener,
            InputStream inputStream, ImportListener importListener) throws KAON2Exception, InterruptedException {
        compile(operationInterrupt, progressListener, new InputSource(inputStream), importListener);
    }

    public void compile(OntologyFormatHandler.OperationInterrupt operationInterrupt, ProgressListener progressListener,
            Reader inputReader, ImportListener importListener) throws KAON2Exception, InterruptedException {
        compile(operationInterrupt, progressListener, new InputSource(inputReader), importListener);
    }

    private void compile(final OntologyFormatHandler.OperationInterrupt operationInterrupt, final ProgressListener progressListener,
            InputSource input, final ImportListener importListener) throws KAON2Exception, InterruptedException {
        // Shared by all elements, so each element's text sees every prefix declared before it,
        // including those on its own tag, since SAX reports mappings before startElement.
        final Namespaces namespaces = new Namespaces();
        DefaultHandler handler = new DefaultHandler() {
            private final StringBuilder text = new StringBuilder();
            private boolean inText;

            public void startPrefixMapping(String prefix, String uri) {
                // An empty prefix is the declaration of the default namespace.
                if (prefix.length() == 0)
                    namespaces.setDefaultNamespace(uri);
                else
                    namespaces.registerPrefix(prefix, uri);
            }

            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                String name = localName.length() > 0 ? localName : qName;
                // Every element start clears the buffer, and only rule and axiom switch collection
                // on. Text of any other element, such as the ontology element, is dropped. The
                // qualified name is the fallback when no local name is given.
                inText = name.equals("rule") || name.equals("axiom");
                text.setLength(0);
            }

            // Character data may arrive in several chunks for one element, so chunks are appended
            // rather than replaced.
            public void characters(char[] ch, int start, int length) {
                if (inText)
                    text.append(ch, start, length);
            }

            public void endElement(String uri, String localName, String qName) throws SAXException {
                if (!inText)
                    return;
                // Each axiom is compiled by its own compiler as soon as its element ends, so
                // axioms reach the listener in document order.
                inText = false;
                FLogicCompiler compiler = new FLogicCompiler();
                compiler.setNamespaces(namespaces);
                try {
                    compiler.compile(operationInterrupt, progressListener, new StringReader(text.toString()), importListener);
                } catch (KAON2Exception e) {
                    // SAX callbacks may only throw SAXException, so the original exception travels
                    // as its wrapped cause.
                    throw new SAXException(e);
                } catch (InterruptedException e) {
                    throw new SAXException(e);
                }
            }
        };
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(input, handler);
        } catch (SAXException e) {
            // The wrapped cause is unwrapped: an interruption first, then an engine error;
            // anything else is wrapped anew.
            if (e.getException() instanceof InterruptedException)
                throw (InterruptedException) e.getException();
            if (e.getException() instanceof KAON2Exception)
                throw (KAON2Exception) e.getException();
            throw new KAON2Exception(e.getMessage(), e);
        } catch (IOException e) {
            throw new KAON2Exception(e.getMessage(), e);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new KAON2Exception(e.getMessage(), e);
        }
    }
}
