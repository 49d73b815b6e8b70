package com.galvaro.indexer;

import java.util.Date;

/**
 * A build of the index of an ontology.
 */
public class BuildInfo {

	private final int buildId;
	private final String ontologyURI;
	private final boolean incremental;
	private final Date startTime;
	private Date finishTime;
	/**
	 * Stays -1 until finish is called.
	 */
	private int lastDocId = -1;

	public BuildInfo(int buildId, String ontologyURI, boolean incremental) {
		this.buildId = buildId;
		this.ontologyURI = ontologyURI;
		this.incremental = incremental;
		// The start time is taken at construction; finish sets the end time.
		this.startTime = new Date();
	}

	public int getBuildId() {
		return buildId;
	}

	public String getOntologyURI() {
		return ontologyURI;
	}

	public boolean isIncremental() {
		return incremental;
	}

	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @return the time the build finished, or <code>null</code> while it runs
	 */
	public Date getFinishTime() {
		return finishTime;
	}

	public int getLastDocId() {
		return lastDocId;
	}

	/**
	 * Calling this again overwrites both lastDocId and the finish time.
	 */
	void finish(int lastDocId) {
		this.lastDocId = lastDocId;
		this.finishTime = new Date();
	}
}
