package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.exception.DataModelException;
import com.galvaro.flogic.flparser.parser.FLogicParser;
import com.galvaro.flogic.flparser.parser.ParseException;
import com.galvaro.flogic.flparser.parsernodes.ParseTree;
import com.galvaro.parsers.ModuleListener;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Iterator;

import org.semanticweb.kaon2.api.Namespaces;

/**
 * Parser which replaces annotations in F-Logic expressions.
 */
public class AnnotationStrippingParser implements ModuleListener {

    /** Visitor that strips the annotations. */
    private AnnotationStrippingVisitor visitor;

    /** Namespaces to use for default namespace and abbreviations. */
    private Namespaces namespaces;

    /** Prefix of the messages of rethrown exceptions. */
    private static final String errorPrefix = decode("");

    /**
     * Restores an encoded string constant.
     * 
     * @param encoded
     *            encoded characters
     * @return decoded string
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * @param namespaces
     *            Namespaces to use for default namespace and abbreviations.
     * @param term
     *            Term to strip annotation.
     */
    public AnnotationStrippingParser(Namespaces namespaces, String term) {
        visitor = new AnnotationStrippingVisitor(namespaces, term);
        this.namespaces = namespaces;
    }

    /**
     * @param parseTree
     *            parsed expression
     * @throws ParseException
     *             if the expression contains syntactical errors
     * @throws DataModelException
     *             if the validation of the rule failed
     */
    public void mediate(ParseTree parseTree) throws ParseException, DataModelException {
        parseTree.getRoot().accept(visitor);
    }

    /**
     * Parse and process expression.
     * 
     * @param text
     *            textual expression
     * @throws ParseException
     *             if the parsing failed
     * @return processed text
     */
    public String parse(String text) throws ParseException {
        boolean shortCircuit = NewFLogicStandards.shortCircuit;
        
        StringReader reader = new StringReader(text);
        FLogicParser parser = new FLogicParser(reader);

        parser.setTrackPositions(true);
        if (namespaces != null) {
            Hashtable<String, String> table = new Hashtable<String, String>();
            @SuppressWarnings("unchecked")
            Iterator<String> it = namespaces.prefixes();
            while (it.hasNext()) {
                String prefix = it.next();
                table.put(prefix, namespaces.getNamespaceForPrefix(prefix));

                if (shortCircuit) {
                    break;
                }
            }
            parser.setNamespaces(table);
            parser.setDefaultNamespace(namespaces.getDefaultNamespace());
        }
        try {
            visitor.setText(text);
            parser.parse(this);
        } catch (Exception ex) {
            rethrow(ex);
        }
        return visitor.getText();
    }

    /**
     * Rethrow nested exception and preserve stack trace.
     * 
     * @param e
     *            Exception that occurred during parsing.
     * @throws ParseException
     *             Throws nested exception.
     */
    private void rethrow(Exception e) throws ParseException {
        boolean shortCircuit = NewFLogicStandards.shortCircuit;

        ParseException pe;
        if (e.getMessage() != null) {
            pe = new ParseException(errorPrefix + e.getMessage());
            if (shortCircuit) {
                pe = new ParseException(errorPrefix + e);
                pe.initCause(e);
                pe.setStackTrace(e.getStackTrace());
                throw pe;
            } else {
                pe.initCause(e);
                pe.setStackTrace(e.getStackTrace());
                throw pe;
            }
        }
        pe = new ParseException(errorPrefix + e);
        pe.initCause(e);
        pe.setStackTrace(e.getStackTrace());
        throw pe;
    }

    /**
     * @see com.galvaro.parsers.ModuleListener#moduleRead(java.lang.String)
     */
    public void moduleRead(String name) throws ParseException {
        // not supported
    }

    /**
     * @see com.galvaro.parsers.ModuleListener#namespaceMappingRead(java.lang.String,
     *      java.lang.String)
     */
    public void namespaceMappingRead(String name, String uri) throws ParseException {
        // not supported
    }

    /**
     * @see com.galvaro.parsers.ModuleListener#moduleImportRead(java.lang.String)
     */
    public void moduleImportRead(String name) throws ParseException {
        // not supported
    }
}
