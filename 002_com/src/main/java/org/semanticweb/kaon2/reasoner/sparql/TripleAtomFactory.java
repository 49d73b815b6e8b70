package org.semanticweb.kaon2.reasoner.sparql;

import org.semanticweb.kaon2.api.logic.Literal;

/**
 * An atom factory that builds the literal of a triple from its subject, predicate and object as given by the parser.
 */
public interface TripleAtomFactory extends AtomFactory {

    /**
     * Creates the literal for a triple.
     *
     * @param subject the subject
     * @param predicate the predicate
     * @param object the object
     * @return the literal
     */
    Literal toLiteral(Object subject,Object predicate,Object object);

    /**
     * The triple's literal is toLiteral of its parts, in subject, predicate, object order.
     */
    default Literal createAtom(Object subject,Object predicate,Object object) {
        return toLiteral(subject,predicate,object);
    }
}
