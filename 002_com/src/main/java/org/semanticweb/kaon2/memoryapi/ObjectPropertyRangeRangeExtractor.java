/*
 * Pulls the range out of an object property range axiom, under the name handed to the
 * AxiomExtractor superclass.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;

class ObjectPropertyRangeRangeExtractor extends AxiomExtractor {
    final AxiomExtractorOwner ontology;

    ObjectPropertyRangeRangeExtractor(AxiomExtractorOwner ontology, String s) {
        super(s);
        this.ontology = ontology;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast is unchecked, so any other axiom type throws a ClassCastException.
        return ((ObjectPropertyRange) axiom).getRange();
    }

}
