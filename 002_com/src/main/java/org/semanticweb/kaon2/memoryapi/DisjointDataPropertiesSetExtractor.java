/*
 * Returns the data properties of a disjoint data properties axiom, under the name handed to the
 * AxiomExtractor superclass.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;

class DisjointDataPropertiesSetExtractor extends AxiomExtractor {
    final AxiomExtractorOwner ontology;

    DisjointDataPropertiesSetExtractor(AxiomExtractorOwner ontology, String s) {
        super(s);
        this.ontology = ontology;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast is unchecked, so any other axiom type throws a ClassCastException.
        return ((DisjointDataProperties) axiom).getDataProperties();
    }

}
