package org.semanticweb.kaon2.saturation;

/**
 * The sort of a symbol of the saturation: a predicate, or a function symbol of the abstract or of the concrete domain.
 */
public enum Atom {
    /**
     * The sort given to Context.addSymbol and kept in each Candidate.
     */
    SORT_PREDICATE,
    SORT_ABSTRACT_DOMAIN,
    SORT_CONCRETE_DOMAIN
}
