/*
 * Pulls the target value out of a data property member axiom, under the name handed to the
 * AxiomExtractor superclass.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;

class DataPropertyMemberTargetValueExtractor extends AxiomExtractor {
    final AxiomExtractorOwner ontology;

    DataPropertyMemberTargetValueExtractor(AxiomExtractorOwner ontology, String s) {
        super(s);
        this.ontology = ontology;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast is unchecked, so any other axiom type fails with a ClassCastException.
        return ((DataPropertyMember) axiom).getTargetValue();
    }

}
