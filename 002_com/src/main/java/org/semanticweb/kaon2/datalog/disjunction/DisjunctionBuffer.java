package org.semanticweb.kaon2.datalog.disjunction;

/**
 * The buffer of the disjunctions derived while a rule set is evaluated; it is
 * handed from the rule set to its rule groups.
 */
public class DisjunctionBuffer extends DisjunctionState {
}
