package org.semanticweb.kaon2.reasoner.sparql;

import org.semanticweb.kaon2.api.logic.Literal;

/**
 * Creates the literal that stands for a triple of a SPARQL query.
 */
public interface AtomFactory {

    /**
     * Creates the literal for a triple.
     *
     * @param subject the subject: a variable, a URI or a value
     * @param predicate the predicate: a variable, a URI or an entity
     * @param object the object: a variable, a URI or a value
     * @return the literal for the triple
     * @throws SparqlParseException if the triple cannot be expressed
     */
    Literal createAtom(Object subject,Object predicate,Object object) throws SparqlParseException;
}
