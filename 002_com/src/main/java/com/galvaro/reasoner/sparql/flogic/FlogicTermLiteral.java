package com.galvaro.reasoner.sparql.flogic;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.reasoner.sparql.p;

public class FlogicTermLiteral extends FlogicAtomBase implements

p 
{

    public FlogicTermLiteral
        ( Term term )
    {
        super( term );
    }

}
