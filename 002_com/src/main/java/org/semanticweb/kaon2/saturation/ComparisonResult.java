package org.semanticweb.kaon2.saturation;

/**
 * The outcome of comparing two terms in the term ordering.
 */
public enum ComparisonResult {
    STRICTLY_SMALLER,
    EQUAL,
    STRICTLY_LARGER,
    /**
     * Neither larger, smaller nor equal: the ordering is partial.
     */
    INCOMPARABLE
}
