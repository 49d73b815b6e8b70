/*
 * Lazily runs a query on the ontology engine. The first call to hasNext, next or size fetches the
 * whole match set while holding an engine lock, and later calls walk an iterator over that set.
 * After close, each of these calls throws KAON2Exception. isOpen never fetches.
 */
package org.semanticweb.kaon2.apicore;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Cursor over the matches of a request: the matches are fetched under the read lock of the ontology on first use.
 */
public class QueryCursor<T> implements Cursor<T> {

	protected final OntologyEngine engine;
	protected final Map<String,ValueList> conditions;
	protected final long lockTimeout;
	protected Set<T> matches;
	protected Iterator<T> iterator;
	protected boolean closed;

	public QueryCursor(final OntologyEngine engine,final Map<String,ValueList> conditions,final long lockTimeout) {
		this.engine=engine;
		this.conditions=conditions;
		this.lockTimeout=lockTimeout;
	}

	protected void fetch() throws KAON2Exception {
		if (closed)
			throw new KAON2Exception("The cursor is closed.");
		// If fetchMatches throws, matches stays null, so the next call tries the fetch again.
		if (matches==null) {
			final FlaggedRandomId readLock=new FlaggedRandomId(true,false);
			engine.acquireLock(readLock,lockTimeout);
			try {
				matches=engine.fetchMatches(conditions);
			}
			finally {
				// The finally releases the same lock token even when fetchMatches throws.
				engine.releaseLock(readLock);
			}
			iterator=matches.iterator();
		}
	}

	public boolean hasNext() throws KAON2Exception {
		fetch();
		return iterator.hasNext();
	}

	public T next() throws KAON2Exception {
		fetch();
		if (!iterator.hasNext())
			throw new NoSuchElementException();
		return iterator.next();
	}

	/**
	 * Counts all matches, not just those the iterator has yet to return.
	 */
	public int size() throws KAON2Exception {
		fetch();
		return matches.size();
	}

	public boolean isOpen() {
		return !closed;
	}

	public void close() {
		closed=true;
		matches=null;
		iterator=null;
	}

}
