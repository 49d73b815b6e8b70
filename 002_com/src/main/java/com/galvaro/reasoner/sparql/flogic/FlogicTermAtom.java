/*
 * Passes the given term unchanged to the FlogicAtomBase constructor and adds only the
 * TripleAtomFactory type.
 */
package com.galvaro.reasoner.sparql.flogic;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.reasoner.sparql.TripleAtomFactory;

public class FlogicTermAtom extends FlogicAtomBase implements

TripleAtomFactory 
{

    public FlogicTermAtom
        ( Term term )
    {
        super( term );
    }

}
