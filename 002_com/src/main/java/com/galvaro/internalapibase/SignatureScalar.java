/*
 * A MoleculeTemplate fixed to SIGNATURE_SCALAR calls; tuples use the four-slot layout, with slot 3
 * read only when no term is given.
 */
package com.galvaro.internalapibase;

import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.logic.Term;

public class SignatureScalar extends MoleculeTemplate implements MoleculeProvider {

    

    
    public SignatureScalar(Term term) {
            super(term, FMethodCallType.SIGNATURE_SCALAR);
    }

    

}
