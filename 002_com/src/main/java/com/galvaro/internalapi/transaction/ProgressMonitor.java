package com.galvaro.internalapi.transaction;

/**
 * Follows the progress of a long transaction and may cancel it.
 */
public interface ProgressMonitor {

	void beginTask(String name, int totalWork);

	void done();

	boolean isCanceled();
}
