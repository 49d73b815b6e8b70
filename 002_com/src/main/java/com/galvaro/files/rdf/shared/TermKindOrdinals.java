package com.galvaro.files.rdf.shared;

/**
 * Package-private class mapping term kinds to fixed numbers for use in
 * switch statements.
 */
class TermKindOrdinals {

    static final int[] ordinalMap = new int[RdfTerms.values().length];

    static {
        ordinalMap[RdfTerms.RESOURCE.ordinal()] = 1;
        ordinalMap[RdfTerms.URI.ordinal()] = 2;
        ordinalMap[RdfTerms.BNODE.ordinal()] = 3;
        ordinalMap[RdfTerms.LITERAL.ordinal()] = 4;
        ordinalMap[RdfTerms.VALUE.ordinal()] = 5;
    }
}
