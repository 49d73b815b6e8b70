package org.semanticweb.kaon2.datalog.magic;

/**
 * Which rules of an adorned predicate still have to be adorned: all of them,
 * only the source rule, or all but the source rule.
 */
public enum AdornmentKind {
    /**
     * ONLY_SOURCE and ALL_BUT_SOURCE together cover exactly the rules that ALL covers.
     */
    ALL, ONLY_SOURCE, ALL_BUT_SOURCE
}
