package org.semanticweb.kaon2.reasoner;

/**
 * How the symbols of the clauses are ordered by the number of their occurrences in the ontology.
 */
public enum FrequencyOrder {
    /**
     * The symbols are not ordered by frequency.
     */
    NONE,
    /**
     * Symbols occurring more often are larger.
     */
    MORE_FREQUENT_ARE_LARGER,
    /**
     * Symbols occurring less often are larger.
     */
    LESS_FREQUENT_ARE_LARGER
}
