/*
 * Copies exactly three array slots per run, from sources to targets. The indices are fixed from
 * the first three source and target pairs at construction. The three assignments run in order, so
 * if two pairs share a target, the later pair's value wins.
 */
package org.semanticweb.kaon2.datalog.extension;

/**
 * Manually unrolled array copier.
 */
public class TripleCopier implements Runnable {
    protected final Object[] sources;
    protected final Object[] targets;
    protected final int sourceIndex0;
    protected final int targetIndex0;
    protected final int sourceIndex1;
    protected final int targetIndex1;
    protected final int sourceIndex2;
    protected final int targetIndex2;

    /**
     * indexPairs needs at least three rows of two entries each. Any extra rows are ignored.
     */
    public TripleCopier(final Object[] sources, final Object[] targets, final int[][] indexPairs) {
        this.sources = sources;
        this.targets = targets;
        this.sourceIndex0 = indexPairs[0][0];
        this.targetIndex0 = indexPairs[0][1];
        this.sourceIndex1 = indexPairs[1][0];
        this.targetIndex1 = indexPairs[1][1];
        this.sourceIndex2 = indexPairs[2][0];
        this.targetIndex2 = indexPairs[2][1];
    }

    public void run() {
        this.targets[this.targetIndex0] = this.sources[this.sourceIndex0];
        this.targets[this.targetIndex1] = this.sources[this.sourceIndex1];
        this.targets[this.targetIndex2] = this.sources[this.sourceIndex2];
    }
}
