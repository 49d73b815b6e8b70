/*
 * Copies a single array slot from sources to targets on each run. The indices are fixed from the
 * first index pair at construction.
 */
package org.semanticweb.kaon2.datalog.extension;

/**
 * Manually unrolled array copier.
 */
public class SingleCopier implements Runnable {
    protected final Object[] sources;
    protected final Object[] targets;
    protected final int sourceIndex;
    protected final int targetIndex;

    /**
     * Only indexPairs[0] is read, and it must have a source entry and a target entry.
     */
    public SingleCopier(final Object[] sources, final Object[] targets, final int[][] indexPairs) {
        this.sources = sources;
        this.targets = targets;
        this.sourceIndex = indexPairs[0][0];
        this.targetIndex = indexPairs[0][1];
    }

    public void run() {
        this.targets[this.targetIndex] = this.sources[this.sourceIndex];
    }
}
