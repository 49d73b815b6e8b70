/*
 * An Error subclass that is created only through the package-private constructor taking a parser,
 * which ignores that argument.
 */
package org.semanticweb.kaon2.reasoner.sparql;

final class SparqlAbort extends Error {

    private SparqlAbort() {
    }

    SparqlAbort(SparqlParser parser) {
        this();
    }
}
