/*
 * Behaves as an RdfAtomBuilder given the same term, with the TripleAtomFactory type added and
 * nothing else.
 */
package com.galvaro.reasoner.sparql.rdf;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.reasoner.sparql.TripleAtomFactory;

public class RdfTermLiteral extends RdfAtomBuilder implements

TripleAtomFactory 
{

    public RdfTermLiteral
        ( Term term )
    {
        super( term );
    }

}
