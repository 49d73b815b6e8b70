package org.semanticweb.kaon2.reasoner.sparql;

/**
 * The form of a SPARQL query.
 */
public enum QueryType {
    /**
     * There is no DESCRIBE form; a DESCRIBE clause only sets describeResource on a query of one of
     * these forms.
     */
    SELECT,
    ASK,
    CONSTRUCT
}
