package org.semanticweb.kaon2.datalog.extension;

/**
 * A copier with nothing to copy.
 */
public class NoOpCopier implements Runnable {

    /**
     * Does nothing, so callers can run a copier without checking for an empty one.
     */
    public void run() {
    }
}
