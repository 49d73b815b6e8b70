/*
 * A MoleculeTemplate fixed to INHERITABLE_SET_VALUED calls; with a null term the molecule's
 * leading term comes from tuple[3].
 */
package com.galvaro.internalapibase;

import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.logic.Term;

public class InheritableSetValued extends MoleculeTemplate implements
        MoleculeProvider {

    public InheritableSetValued(Term term) {
            super(term, FMethodCallType.INHERITABLE_SET_VALUED);
    }
    

}
