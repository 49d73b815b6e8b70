package org.semanticweb.kaon2.extensionapi.rewriter;

/**
 * The context a rewriter works in.
 */
public interface RewriterContext {
	boolean isInterrupted();
	/**
	 * Throws when interrupted. isInterrupted only asks and never throws.
	 */
	void checkInterrupted() throws InterruptedException;
}
