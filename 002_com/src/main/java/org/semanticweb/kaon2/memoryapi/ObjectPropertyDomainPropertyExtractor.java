/*
 * Pulls the object property out of an object property domain axiom, under the name handed to the
 * AxiomExtractor superclass.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;

class ObjectPropertyDomainPropertyExtractor extends AxiomExtractor {
    final AxiomExtractorOwner ontology;

    ObjectPropertyDomainPropertyExtractor(AxiomExtractorOwner ontology, String s) {
        super(s);
        this.ontology = ontology;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast is unchecked, so any other axiom type throws a ClassCastException.
        return ((ObjectPropertyDomain) axiom).getObjectProperty();
    }

}
