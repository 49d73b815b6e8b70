package org.semanticweb.kaon2.util.collections;

/**
 * Holds the loop control flag that the collection loops test; it stays 0, so the loops run to their end.
 */
public final class LoopControl {

    public static int flag=0;

    /**
     * No instances; only the static field is used.
     */
    private LoopControl() {
    }
}
