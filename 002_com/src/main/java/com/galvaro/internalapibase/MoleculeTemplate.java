/*
 * Builds a molecule holding one method call made by buildMethodCall from the tuple, paired with
 * tuple[0] and a leading term that is the constructor's term or tuple[3]. The set-valued and
 * signature subclasses only fix the call type.
 */
package com.galvaro.internalapibase;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This is a method call template whose method is taken from the tuple
 * the molecule is built from.
 */
public class MoleculeTemplate extends MethodCallTemplate {

    public MoleculeTemplate(Term term, FMethodCallType callType) {
        super(term, callType);
    }
    
    /* (non-Javadoc)
     * @see com.galvaro.internalapibase.MoleculeProvider#toMolecule(java.lang.Object[])
     */
    public FMolecule toMolecule(Object[] tuple) {
        // Tuple layout is 0 first term, 1 method, 2 result, 3 leading term: {o, m, r, t} with a
        // null term gives fmolecule(toTerm(t), toTerm(o), [call of m returning r]), and with a
        // fixed term three elements suffice.
        return term == null ? 
                KAON2Manager.factory().fmolecule(
                        AbstractAxiomStore.toTerm(tuple[3]),
                        AbstractAxiomStore.toTerm(tuple[0]), 
                        new FMethodCall[] {buildMethodCall(tuple)}
                ) : 
                KAON2Manager.factory().fmolecule(
                        term,
                        AbstractAxiomStore.toTerm(tuple[0]), 
                        new FMethodCall[] {buildMethodCall(tuple)}
                );
    }


}
