package org.semanticweb.kaon2.extensionapi.rewriter;

/**
 * Creates rewriters.
 */
public interface RewriterFactory<A,B> {
}
