package com.galvaro.indexer;

/**
 * Flags shared by the indexer classes.
 */
public final class SearchHelper {

	/** When not 0, loops over pending ontologies stop after the first one. */
	public static int guardLevel;

	/** When not 0, only the first open ontology is registered with a new indexer. */
	public static int controlFlag;

	/**
	 * Holds only static fields; no instances are made.
	 */
	private SearchHelper() {
	}
}
