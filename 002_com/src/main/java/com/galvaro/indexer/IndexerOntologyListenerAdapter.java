package com.galvaro.indexer;

import com.galvaro.apibase.RollbackTask;
import com.galvaro.obfuscation.ExcludePublicMembers;

/**
 * An adapter class for IndexerOntologyListener.
 */
@ExcludePublicMembers
public abstract class IndexerOntologyListenerAdapter extends RollbackTask implements IndexerOntologyListener {
	protected Indexer indexer;

	/**
	 * @return the indexer
	 */
	public Indexer getIndexer() {
		return indexer;
	}

	/**
	 * @param indexer the indexer to set
	 */
	public void setIndexer(Indexer indexer) {
		this.indexer = indexer;
	}
}
