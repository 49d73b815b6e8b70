package com.galvaro.reasoner.sparql.rdf;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.reasoner.sparql.p;

public class RdfTermAtom extends RdfAtomBuilder implements

p 
{

    public RdfTermAtom
        ( Term term )
    {
        super( term );
    }

}
