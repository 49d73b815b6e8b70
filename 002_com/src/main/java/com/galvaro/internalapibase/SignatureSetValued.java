/*
 * A MoleculeTemplate fixed to SIGNATURE_SET_VALUED calls; tuples use the four-slot layout, with
 * slot 3 read only when no term is given.
 */
package com.galvaro.internalapibase;

import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.logic.Term;

public class SignatureSetValued extends MoleculeTemplate implements MoleculeProvider {

    
    public SignatureSetValued(Term term) {
        super(term, FMethodCallType.SIGNATURE_SET_VALUED);
    }

  

}
