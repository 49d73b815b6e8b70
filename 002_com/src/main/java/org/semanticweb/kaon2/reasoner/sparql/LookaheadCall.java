package org.semanticweb.kaon2.reasoner.sparql;

/**
 * Records a syntactic lookahead made by {@link SparqlParser}, so that it can be rescanned when an error is reported.
 */
final class LookaheadCall {
    /** The generation up to which the lookahead reached. */
    int index;
    /** The token the lookahead started from. */
    SparqlToken startToken;
    /** The number of tokens looked ahead. */
    int amount;
    /** The next recorded call of the same lookahead. */
    LookaheadCall next;
}
