package org.semanticweb.kaon2.reasoner;

import static org.semanticweb.kaon2.reasoner.OwlClassificationTest.NS;
import static org.semanticweb.kaon2.reasoner.OwlClassificationTest.answers;
import static org.semanticweb.kaon2.reasoner.OwlClassificationTest.createOntology;
import static org.semanticweb.kaon2.reasoner.OwlClassificationTest.factory;
import static org.semanticweb.kaon2.reasoner.OwlClassificationTest.names;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * OWL constructs beyond the class hierarchy answered through the rules of the reasoner: data property domains and
 * values (without datatype support), nominals on the left of an inclusion, and an existential shared by two axioms.
 */
public class OwlConstructsTest {

    /**
     * dp has domain A, the value 6 of dq makes a B, {x, y} is in E, what has an r to a B is a C and a D.
     */
    @Test
    public void dataValuesNominalsAndSharedRestrictionsAreAnswered() throws Exception {
        // x has a dp value, y has dq 6, z has dq 7 and an r to y; the expected answers below
        // follow from exactly these facts.
        OWLClass a = factory.owlClass(NS + "A"), b = factory.owlClass(NS + "B"), c = factory.owlClass(NS + "C"), d = factory.owlClass(NS + "D"), e = factory.owlClass(NS + "E");
        DataProperty dp = factory.dataProperty(NS + "dp"), dq = factory.dataProperty(NS + "dq");
        ObjectProperty r = factory.objectProperty(NS + "r");
        Individual x = factory.individual(NS + "x"), y = factory.individual(NS + "y"), z = factory.individual(NS + "z");
        List<Axiom> axioms = Arrays.asList((Axiom) factory.dataPropertyDomain(dp, a), factory.dataPropertyMember(dp, x, factory.constant(5)),
            factory.subClassOf(factory.dataHasValue(dq, factory.constant(6)), b), factory.dataPropertyMember(dq, y, factory.constant(6)), factory.dataPropertyMember(dq, z, factory.constant(7)),
            factory.subClassOf(factory.objectOneOf(x, y), e),
            factory.subClassOf(factory.objectSome(r, b), c), factory.subClassOf(factory.objectSome(r, b), d), factory.objectPropertyMember(r, z, y));
        // The axioms go into the ontology and, through rewrite below, into the engine, so queries
        // see the same list.
        Ontology ontology = createOntology();
        ontology.addAxioms(axioms);
        OntologyReasoner reasoner = new OntologyReasoner(ontology);
        // The engine is set from the rewriting of this axiom list before any query is asked.
        reasoner.engine = reasoner.rewrite(axioms);
        try {
            // Only x has a dp value, so the domain makes x, and no one else, an A.
            Assert.assertEquals(names(x), answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + NS + "A> }"));
            // Only the value 6 makes a B: y qualifies, z with 7 does not.
            Assert.assertEquals(names(y), answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + NS + "B> }"));
            // z has an r to y, a B, so both axioms on the shared existential make z a C and a D.
            Assert.assertEquals(names(z), answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + NS + "C> }"));
            Assert.assertEquals(names(z), answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + NS + "D> }"));
            // x and y are E through the nominal alone, with no class assertion of their own.
            Assert.assertEquals(names(x, y), answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + NS + "E> }"));
        } finally {
            // Disposed in finally so a failed assertion still releases the reasoner.
            reasoner.dispose();
        }
    }
}
