package org.semanticweb.kaon2.datalog.rules;

/**
 * How often a predicate occurs: the states merged by
 * {@link RuleDependencyAnalysis#OCCURRENCE_TABLE}, in the order of its rows.
 */
public enum Cardinality {
    /**
     * The order of the constants must follow the rows of OCCURRENCE_TABLE, so reordering them
     * breaks the merge.
     */
    ZERO_OR_ONE, ZERO_OR_MORE, EXACTLY_ONE, ONE_OR_MORE
}
