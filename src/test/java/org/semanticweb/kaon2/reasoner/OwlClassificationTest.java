package org.semanticweb.kaon2.reasoner;

import java.util.Arrays;
import java.util.HashSet;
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
 * An OWL ontology of the OWL ontology manager classified by its reasoner, and the reasoner following the
 * changes of the ontology.
 */
public class OwlClassificationTest {

    protected static final String NS = "http://example.org/zoo#";

    protected final KAON2Factory factory = KAON2Manager.factory();
    protected final OWLClass animal = factory.owlClass(NS + "Animal");
    protected final OWLClass mammal = factory.owlClass(NS + "Mammal");
    protected final OWLClass dog = factory.owlClass(NS + "Dog");
    protected final OWLClass owner = factory.owlClass(NS + "Owner");
    protected final ObjectProperty owns = factory.objectProperty(NS + "owns");
    protected final Individual rex = factory.individual(NS + "rex");
    protected final Individual ann = factory.individual(NS + "ann");

    protected Ontology createOntology() throws KAON2Exception {
        return new OwlOntologyManager(new Properties()).createOntology("http://example.org/zoo", null);
    }

    protected Set<String> answers(Reasoner reasoner, String query) throws Exception {
        Set<String> result = new HashSet<String>();
        Query q = reasoner.createQuery(Namespaces.INSTANCE, query);
        q.open();
        try {
            while (!q.afterLast()) {
                result.add(q.tupleBuffer()[0].toString());
                q.next();
            }
        } finally {
            q.dispose();
        }
        return result;
    }

    @Test
    public void derivesHierarchyAndInstances() throws Exception {
        Ontology ontology = createOntology();
        ontology.addAxioms(Arrays.asList((Axiom) factory.subClassOf(dog, mammal), factory.subClassOf(mammal, animal),
            factory.equivalentClasses(owner, factory.objectSome(owns, animal)),
            factory.classMember(dog, rex), factory.objectPropertyMember(owns, ann, rex)));
        Reasoner reasoner = ontology.createReasoner();
        try {
            Assert.assertEquals(new HashSet<String>(Arrays.asList(dog.toString(), mammal.toString(), animal.toString())),
                answers(reasoner, "SELECT ?c WHERE { <" + NS + "Dog> rdfs:subClassOf ?c }"));
            Assert.assertEquals(new HashSet<String>(Arrays.asList(rex.toString())),
                answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + NS + "Animal> }"));
            Assert.assertEquals(new HashSet<String>(Arrays.asList(ann.toString())),
                answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + NS + "Owner> }"));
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
