/*
 * Pulls the sub data property out of a sub data property axiom, under the name handed to the
 * AxiomExtractor superclass.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;

class SubDataPropertyOfSubExtractor extends AxiomExtractor {
    final AxiomExtractorOwner ontology;

    SubDataPropertyOfSubExtractor(AxiomExtractorOwner ontology, String s) {
        super(s);
        this.ontology = ontology;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast is unchecked, so any other axiom type throws ClassCastException.
        return ((SubDataPropertyOf) axiom).getSubDataProperty();
    }

}
