/*
 * Pulls the data property out of a negative data property member axiom, under the name handed to
 * the AxiomExtractor superclass.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;

class NegativeDataPropertyMemberPropertyExtractor extends AxiomExtractor {
    final AxiomExtractorOwner ontology;

    NegativeDataPropertyMemberPropertyExtractor(AxiomExtractorOwner ontology, String s) {
        super(s);
        this.ontology = ontology;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast is unchecked, so any other axiom type throws a ClassCastException.
        return ((NegativeDataPropertyMember) axiom).getDataProperty();
    }

}
