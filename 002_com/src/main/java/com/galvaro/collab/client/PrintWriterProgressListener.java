/*
 * Reports progress by writing each phase name to a PrintWriter as the phase starts; every other
 * callback does nothing.
 */
package com.galvaro.collab.client;

import java.io.PrintWriter;

import org.semanticweb.kaon2.api.ProgressListener;

// A progress listener that writes phase names to a PrintWriter
class PrintWriterProgressListener implements ProgressListener {
    private PrintWriter out;

    PrintWriterProgressListener(PrintWriter out) {
        this.out = out;
    }

    public void operationStarted() {
    }

    public void operationCompleted() {
    }

    public void operationAborted() {
    }

    public void workUnitCompleted(int totalWorkUnits, int workUnitsLeft) {
    }

    public void phaseStarted(String phaseName) {
        // Names are written back to back with no separator, and the flush shows each at once. Any
        // exception is swallowed so output trouble does not interrupt the operation being
        // reported.
        try {
            out.write(phaseName);
            out.flush();
        }
        catch(Exception e) {}
    }

    public void phaseCompleted(String phaseName) {

    }
    public void ontologyProcessingStarted(String uri) {
    }

    public void ontologyProcessingCompleted(String uri) {

    }
}
