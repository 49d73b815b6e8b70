package org.semanticweb.kaon2.api.reasoner;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A query of a reasoner. Once opened, it stands on one answer tuple at a time.
 */
public interface Query {
	void open() throws KAON2Exception, InterruptedException;
	/**
	 * @return the buffer holding the current tuple; next() overwrites it
	 */
	Object[] tupleBuffer() throws KAON2Exception;
	/**
	 * Read the tuple buffer only while this returns false.
	 */
	boolean afterLast() throws KAON2Exception;
	void next() throws KAON2Exception, InterruptedException;
	/**
	 * May need to run the query, hence InterruptedException.
	 */
	int getNumberOfTuples() throws KAON2Exception, InterruptedException;
	void close() throws KAON2Exception;
	void dispose() throws KAON2Exception;
}
