package org.semanticweb.kaon2.reasoner;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * The reasoner of an OWL ontology as the ontology creates it, answering a SPARQL query from the rules it builds of
 * the ontology's axioms. Blocked: the axioms are read through an axiom request, and every axiom request of the
 * in-memory ontology throws (its request option keys are hidden strings that collide), so opening the query fails.
 */
public class CreatedReasonerTest {

    @Test
    public void createdReasonerDerivesInstances() throws Exception {
        Ontology ontology = OwlClassificationTest.createOntology();
        ontology.addAxioms(OwlClassificationTest.zoo());
        // Here the reasoner builds its rules from the ontology itself, unlike
        // OwlClassificationTest, where the engine is set from the axioms.
        Reasoner reasoner = ontology.createReasoner();
        try {
            // Only rex is an Animal: Dog is below Mammal, which is below Animal. ann and bob are
            // in no class below Animal.
            Assert.assertEquals(OwlClassificationTest.names(OwlClassificationTest.rex),
                OwlClassificationTest.answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + OwlClassificationTest.NS + "Animal> }"));
        } finally {
            reasoner.dispose();
        }
    }
}
