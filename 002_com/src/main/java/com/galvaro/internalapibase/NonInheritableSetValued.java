/*
 * A MoleculeTemplate fixed to NONINHERITABLE_SET_VALUED calls, reading method at index 1, result
 * at 2 and, with a null term, leading term at 3.
 */
package com.galvaro.internalapibase;

import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.logic.Term;

public class NonInheritableSetValued extends MoleculeTemplate implements MoleculeProvider {
    
    
    public NonInheritableSetValued(Term term) {
        super(term, FMethodCallType.NONINHERITABLE_SET_VALUED);
    }

    

}
