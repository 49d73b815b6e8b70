package com.galvaro.reasoner.sparql.rdf;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.reasoner.sparql.p;

public class RdfTermLiteral extends RdfAtomBuilder implements

p 
{

    public RdfTermLiteral
        ( Term term )
    {
        super( term );
    }

}
