package org.semanticweb.kaon2.reasoner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.apicore.OwlOntologyManager;

/**
 * An OWL ontology of the OWL ontology manager answering SPARQL queries through the rules its reasoner makes of
 * its axioms, and the reasoner following the changes of the ontology.
 */
public class OwlClassificationTest {

    protected static final String NS = "http://example.org/zoo#";

    protected static final KAON2Factory factory = KAON2Manager.factory();
    protected static final OWLClass animal = factory.owlClass(NS + "Animal");
    protected static final OWLClass mammal = factory.owlClass(NS + "Mammal");
    protected static final OWLClass dog = factory.owlClass(NS + "Dog");
    protected static final OWLClass owner = factory.owlClass(NS + "Owner");
    protected static final OWLClass female = factory.owlClass(NS + "Female");
    protected static final OWLClass child = factory.owlClass(NS + "Child");
    protected static final ObjectProperty owns = factory.objectProperty(NS + "owns");
    protected static final ObjectProperty hasMother = factory.objectProperty(NS + "hasMother");
    protected static final Individual rex = factory.individual(NS + "rex");
    protected static final Individual ann = factory.individual(NS + "ann");
    protected static final Individual bob = factory.individual(NS + "bob");

    protected static Ontology createOntology() throws KAON2Exception {
        return new OwlOntologyManager(new Properties()).createOntology("http://example.org/zoo", null);
    }

    /**
     * Dog is a Mammal is an Animal, an Owner owns an Animal; rex is a Dog, ann owns rex. A Mammal has a mother that
     * is an Animal and, whatever it is, Female; one with a Female mother is a Child: only the saturation gives that.
     */
    protected static List<Axiom> zoo() {
        return Arrays.asList((Axiom) factory.subClassOf(dog, mammal), factory.subClassOf(mammal, animal),
            factory.equivalentClasses(owner, factory.objectSome(owns, animal)),
            factory.classMember(dog, rex), factory.objectPropertyMember(owns, ann, rex),
            factory.subClassOf(mammal, factory.objectSome(hasMother, animal)), factory.subClassOf(mammal, factory.objectAll(hasMother, female)),
            factory.subClassOf(factory.objectSome(hasMother, female), child));
    }

    protected static Set<String> answers(Reasoner reasoner, String query) throws Exception {
        Set<String> result = new HashSet<String>();
        Query q = reasoner.createQuery(Namespaces.INSTANCE, query);
        q.open();
        try {
            while (!q.afterLast()) {
                result.add(q.tupleBuffer()[0].toString());
                q.next();
            }
        } finally {
            q.close();
            q.dispose();
        }
        return result;
    }

    protected static Set<String> names(Object... objects) {
        Set<String> result = new HashSet<String>();
        for (Object object : objects)
            result.add(object.toString());
        return result;
    }

    /**
     * The rules are made of the axioms directly: built from the ontology they would need an axiom request, which
     * the in-memory ontology refuses (see {@link CreatedReasonerTest}).
     */
    @Test
    public void instancesAreDerivedByTheRulesOfTheAxioms() throws Exception {
        Ontology ontology = createOntology();
        ontology.addAxioms(zoo());
        OntologyReasoner reasoner = new OntologyReasoner(ontology);
        reasoner.engine = reasoner.rewrite(zoo());
        try {
            Assert.assertEquals(names(rex), answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + NS + "Animal> }"));
            Assert.assertEquals(names(ann), answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + NS + "Owner> }"));
            Assert.assertEquals(names(rex), answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + NS + "Child> }"));
            // an axiom added later is rewritten into the rules before the next query
            ontology.addAxiom(factory.objectPropertyMember(owns, bob, rex));
            Assert.assertEquals(names(ann, bob), answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + NS + "Owner> }"));
            Assert.assertTrue(reasoner.addedAxioms.isEmpty());
        } finally {
            reasoner.dispose();
        }
    }

    @Test
    public void additionsAreRecordedAndRemovalsReset() throws Exception {
        Ontology ontology = createOntology();
        OntologyReasoner reasoner = new OntologyReasoner(ontology);
        reasoner.engine = new HashSet<Rule>();
        Axiom subsumption = factory.subClassOf(dog, animal);
        ontology.addAxioms(Arrays.asList(subsumption, (Axiom) factory.classMember(dog, rex)));
        Assert.assertEquals(Arrays.asList(subsumption), reasoner.addedAxioms);
        Assert.assertNotNull(reasoner.engine);
        int count = reasoner.modificationCount;

        ontology.removeAxiom(subsumption);
        Assert.assertNull(reasoner.engine);
        Assert.assertTrue(reasoner.addedAxioms.isEmpty());
        Assert.assertEquals(count + 1, reasoner.modificationCount);

        reasoner.dispose();
        ontology.addAxiom(subsumption);
        Assert.assertEquals(count + 1, reasoner.modificationCount);
    }
}
