/*
 * Represents a named data property identified by its URI, with arity 2, interned through create
 * and readResolve. parse reads one word token, expands it through the namespaces and asks the
 * KAON2 factory for the property, so the parsed object comes from the factory rather than from
 * create here.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * A named data property.
 */
public class DataPropertyParser extends AbstractEntity implements DataProperty {

    private static final long serialVersionUID = 1873458218093478214L;

    protected DataPropertyParser(String uri) {
        super(uri);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int getArity() {
        return 2;
    }

    protected static final InternPool<DataPropertyParser> pool = new InternPool<DataPropertyParser>();

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static DataPropertyParser create(String uri) {
        return pool.intern(new DataPropertyParser(uri));
    }

    /**
     * The tokenizer stands on the URI of the property and is left on the token after it.
     */
    public static DataProperty parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.expect(tokenizer, StreamTokenizer.TT_WORD);
        // The word is expanded before lookup, so an abbreviated name resolves against the given
        // namespaces.
        DataProperty property = KAON2Manager.factory().dataProperty(namespaces.expandString(tokenizer.sval));
        // Advancing here leaves the caller on the next token without a further read.
        TokenParserUtil.nextToken(tokenizer);
        return property;
    }

}
