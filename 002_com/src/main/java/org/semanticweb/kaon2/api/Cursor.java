package org.semanticweb.kaon2.api;

/**
 * Iterates over results; it must be closed after use.
 */
public interface Cursor<E> {
	boolean hasNext() throws KAON2Exception;
	E next() throws KAON2Exception;
	int size() throws KAON2Exception;
	boolean isOpen() throws KAON2Exception;
	void close() throws KAON2Exception;
}
