package org.semanticweb.kaon2.saturation;

/**
 * The outcome of matching one clause against another for subsumption.
 */
public enum MatchKind {
    /**
     * The clause cannot subsume the other one.
     */
    NONE,
    /**
     * No subsumption was found.
     */
    UNKNOWN,
    /**
     * The clause subsumes the other one, which has more literals.
     */
    PROPER,
    /**
     * The clause subsumes the other one, which has as many literals.
     */
    NON_PROPER
}
