package org.semanticweb.kaon2.reasoner.sparql;

/**
 * An OPTIONAL group of a SPARQL query.
 */
public class OptionalPattern {
    /** The optional group. */
    public final GroupPattern group=new GroupPattern();
}
