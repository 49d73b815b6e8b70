package com.galvaro.reasoner.sparql.flogic;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.reasoner.sparql.p;

public class FlogicTermAtom extends FlogicAtomBase implements

p 
{

    public FlogicTermAtom
        ( Term term )
    {
        super( term );
    }

}
