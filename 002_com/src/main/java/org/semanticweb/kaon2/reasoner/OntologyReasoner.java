package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Fact;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;

/**
 * Reasons over an OWL ontology: its axioms are rewritten into a deductive database (see {@link Reasoner2})
 * whose rules answer the queries.
 */
public class OntologyReasoner {

    /**
     * The ontology reasoned over.
     */
    protected final Ontology ontology;

    public OntologyReasoner(Ontology ontology) {
        this.ontology=ontology;
    }

    public Ontology getOntology() {
        return ontology;
    }

    /**
     * Tells whether an axiom is a fact about individuals.
     */
    public static boolean isFact(Axiom axiom) {
        return axiom instanceof Fact;
    }

    /**
     * Tells whether an axiom carries no logical content and is left out of reasoning: declarations and entity annotations.
     */
    public static boolean isSkippedAxiom(Axiom axiom) {
        return axiom instanceof Declaration || axiom instanceof EntityAnnotation;
    }
}
