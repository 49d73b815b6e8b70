/*
 * Parses a data range from a token stream. A bare word becomes a datatype obtained from the
 * factory; any other token is read as a general element, which must turn out to be a data range.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataRange;

/**
 * Reads a data range: a datatype URI or a bracketed data range.
 */
public class DataRangeParser {

    public static DataRange parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        if (tokenizer.ttype == StreamTokenizer.TT_WORD) {
            DataRange datatype = KAON2Manager.factory().datatype(namespaces.expandString(tokenizer.sval));
            TokenParserUtil.nextToken(tokenizer);
            return datatype;
        }
        // Non-word tokens go to the general element parser; if the result is some other kind of
        // element, a KAON2Exception naming it is thrown.
        Object element = TokenParserUtil.parseElement(tokenizer, namespaces);
        if (!(element instanceof DataRange))
            throw new KAON2Exception("A data range was expected instead of " + element + ".");
        return (DataRange) element;
    }

}
