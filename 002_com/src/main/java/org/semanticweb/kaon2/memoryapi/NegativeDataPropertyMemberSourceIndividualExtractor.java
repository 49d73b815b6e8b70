/*
 * Pulls the source individual out of a negative data property member axiom, under the name handed
 * to the AxiomExtractor superclass.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;

class NegativeDataPropertyMemberSourceIndividualExtractor extends AxiomExtractor {
    final AxiomExtractorOwner ontology;

    NegativeDataPropertyMemberSourceIndividualExtractor(AxiomExtractorOwner ontology, String s) {
        super(s);
        this.ontology = ontology;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast is unchecked, so any other axiom type throws a ClassCastException.
        return ((NegativeDataPropertyMember) axiom).getSourceIndividual();
    }

}
