/*
 * Represents an annotation property identified by a URI string, with instances pooled in an
 * InternPool. intern builds a candidate and returns the pooled instance for it. readResolve routes
 * deserialized objects through the same pool. parse reads a word token, expands it through the
 * namespaces, obtains the property from the KAON2Manager factory, and moves on.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * Annotation property
 *
 */
public class AnnotationPropertyImpl extends AbstractEntity implements AnnotationProperty {

	private static final long serialVersionUID = 1236009704462697590L;

	protected AnnotationPropertyImpl(String URI) {
		super(URI);
	}

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int getArity() {
        return 2;
    }
	
	/**
	 * Shared by intern and readResolve, so instances created by either path go through one pool.
	 */
	protected static final InternPool<AnnotationPropertyImpl> cache = new InternPool<AnnotationPropertyImpl>();
	
	/**
	 * Serialization hook: a deserialized copy is replaced by the pooled instance.
	 */
	protected Object readResolve() {
		return cache.intern(this);	
	}
	
	public static AnnotationPropertyImpl intern(String URI) {
		return cache.intern(new AnnotationPropertyImpl(URI));	
	}
	
    /**
     * Requires a word token, expanded through the namespaces. advance runs only after the property
     * is built, so the caller sees the following token.
     */
    public static AnnotationProperty parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.checkTokenType(tokenizer, StreamTokenizer.TT_WORD);
        String uri=namespaces.expandString(tokenizer.sval);
        AnnotationProperty property=KAON2Manager.factory().annotationProperty(uri);
        TokenParserUtil.advance(tokenizer);
        return property;
    }
}
