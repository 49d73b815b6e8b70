package org.semanticweb.kaon2.api;

/**
 * Is told about the progress of a long operation.
 */
public interface ProgressListener {
	void operationStarted();
	void operationCompleted();
	void operationAborted();
	/**
	 * Progress counts out of the total. For example, 25 of 100 means a quarter is done.
	 */
	void workUnitCompleted(int workUnitsCompleted, int totalWorkUnits);
	void phaseStarted(String phaseName);
	void phaseCompleted(String phaseName);
	void ontologyProcessingStarted(String ontologyURI);
	void ontologyProcessingCompleted(String ontologyURI);
}
