package org.semanticweb.kaon2.reasoner.sparql.owl;

import org.semanticweb.kaon2.api.Ontology;

/**
 * Creates the literals for the triples of a CONSTRUCT template over an OWL ontology, in the same way as for the
 * query pattern, so that the constructed literals are axioms of the ontology's vocabulary.
 */
public class OwlTemplateAtomFactory extends OwlPatternAtomFactory {

    /**
     * Adds no behaviour: template triples resolve exactly as pattern triples.
     */
    public OwlTemplateAtomFactory(Ontology ontology) {
        super(ontology);
    }
}
