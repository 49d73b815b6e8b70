package org.semanticweb.kaon2.datalog.rules;

/**
 * What binding a tuple to a body atom gives: an atom to match, an atom that
 * is already satisfied and can be left out, or a tautology.
 */
public enum AtomType {
    /**
     * Only NORMAL_ATOM leaves an atom to match; the other two need none.
     */
    NORMAL_ATOM, SUPERFLUOUS_ATOM, TAUTOLOGY
}
