/*
 * Pulls the declared entity out of a declaration axiom, under the name handed to the
 * AxiomExtractor superclass.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;

class DeclarationEntityExtractor extends AxiomExtractor {
    final AxiomExtractorOwner ontology;

    DeclarationEntityExtractor(AxiomExtractorOwner ontology, String s) {
        super(s);
        this.ontology = ontology;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast is unchecked, so any other axiom type throws ClassCastException.
        return ((Declaration) axiom).getEntity();
    }

}
