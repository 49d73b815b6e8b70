/*
 * Implements the KAON2 progress listener with an empty body for every callback, so it can be
 * passed wherever a listener is required when nobody needs progress reports.
 */
package com.galvaro.apibase;

import org.semanticweb.kaon2.api.ProgressListener;

/**
 * A progress listener that ignores all progress reports.
 */
public class NoOpProgressListener implements ProgressListener {

    public void operationStarted() {
    }

    public void operationCompleted() {
    }

    public void operationAborted() {
    }

    /**
     * Work-unit counts are dropped too, so nothing here tracks progress.
     */
    public void workUnitCompleted(int workUnitsCompleted, int totalWorkUnits) {
    }

    public void phaseStarted(String phaseName) {
    }

    public void phaseCompleted(String phaseName) {
    }

    public void ontologyProcessingStarted(String ontologyURI) {
    }

    public void ontologyProcessingCompleted(String ontologyURI) {
    }
}
