/*
 * Holds parallel arrays of ids, terms, offsets, patterns, flags, columns and a mapping for one
 * owning RelationTable; only the owner is set at construction.
 */
package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

class MatchBuffers {
    int[] ids;

    Term[] terms;

    int[] offsets;

    Term[] patterns;

    boolean[] flags;

    int[] columns;

    int[] mapping;
    final RelationTable owner;

    MatchBuffers(RelationTable tbl) {
        owner = tbl;
    }
}
