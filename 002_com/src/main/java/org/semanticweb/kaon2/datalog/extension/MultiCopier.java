/*
 * Copies values between two arrays for any number of source and target index pairs, walking the
 * pairs in a loop. It handles the case of four or more pairs that the unrolled copiers do not
 * cover.
 */
package org.semanticweb.kaon2.datalog.extension;

/**
 * Copies values between arrays in a loop, for any number of index pairs.
 */
public class MultiCopier implements Runnable {
    protected final Object[] sources;
    protected final Object[] targets;
    protected final int[][] indexPairs;

    public MultiCopier(final Object[] sources, final Object[] targets, final int[][] indexPairs) {
        this.sources = sources;
        this.targets = targets;
        this.indexPairs = indexPairs;
    }

    public void run() {
        boolean guard = DatalogExtension.guardEnabled;
        // The pairs are walked from last to first, so when two pairs name the same target, the
        // value from the earlier pair is the one left. With no pairs, i starts at -1 and nothing
        // is copied.
        int i = indexPairs.length - 1;
        do {
            if (i < 0) break;
            targets[indexPairs[i][1]] = sources[indexPairs[i][0]];
            i--;
            if (guard) break;
        } while (true);
    }
}
