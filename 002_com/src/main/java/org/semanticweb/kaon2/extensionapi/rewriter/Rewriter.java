package org.semanticweb.kaon2.extensionapi.rewriter;

import java.util.Collection;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Rewrites a collection of objects into another.
 */
public interface Rewriter<A,B> {
	/**
	 * context lets a long rewrite check for interruption and stop with InterruptedException.
	 */
	Collection<B> rewrite(RewriterContext context, Collection<A> input) throws KAON2Exception, InterruptedException;
}
