/*
 * Pulls the annotation property out of an entity annotation axiom, under the name handed to the
 * AxiomExtractor superclass.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;

class EntityAnnotationPropertyExtractor extends AxiomExtractor {
    final AxiomExtractorOwner ontology;

    EntityAnnotationPropertyExtractor(AxiomExtractorOwner ontology, String s) {
        super(s);
        this.ontology = ontology;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast is unchecked, so any other axiom type throws a ClassCastException.
        return ((EntityAnnotation) axiom).getAnnotationProperty();
    }

}
