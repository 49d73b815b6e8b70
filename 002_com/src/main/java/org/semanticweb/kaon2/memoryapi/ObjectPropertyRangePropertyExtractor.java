/*
 * Pulls the object property out of an object property range axiom, under the name handed to the
 * AxiomExtractor superclass.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;

class ObjectPropertyRangePropertyExtractor extends AxiomExtractor {
    final AxiomExtractorOwner ontology;

    ObjectPropertyRangePropertyExtractor(AxiomExtractorOwner ontology, String s) {
        super(s);
        this.ontology = ontology;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast is unchecked, so any other axiom type throws a ClassCastException.
        return ((ObjectPropertyRange) axiom).getObjectProperty();
    }

}
