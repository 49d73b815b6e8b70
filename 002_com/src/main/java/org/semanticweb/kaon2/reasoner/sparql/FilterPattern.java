package org.semanticweb.kaon2.reasoner.sparql;

/**
 * An UNSAID group of a SPARQL query: the enclosing group matches only where this group does not.
 */
public class FilterPattern {
    /** The group that must not match. */
    public final GroupPattern group=new GroupPattern();
}
