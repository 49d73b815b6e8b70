/*
 * Forwards its term unchanged to RdfAtomBuilder, so its literals carry that term first; it adds
 * only the TripleAtomFactory type.
 */
package com.galvaro.reasoner.sparql.rdf;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.reasoner.sparql.TripleAtomFactory;

public class RdfTermAtom extends RdfAtomBuilder implements

TripleAtomFactory 
{

    public RdfTermAtom
        ( Term term )
    {
        super( term );
    }

}
