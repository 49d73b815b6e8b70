package org.semanticweb.kaon2.reasoner;

import java.util.ArrayList;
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
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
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

    /**
     * A new manager on each call, so tests share no ontology state.
     */
    protected static Ontology createOntology() throws KAON2Exception {
        return new OwlOntologyManager(new Properties()).createOntology("http://example.org/zoo", null);
    }

    /**
     * Dog is a Mammal is an Animal, an Owner owns an Animal; rex is a Dog, ann owns rex. A Mammal has a mother that
     * is an Animal and, whatever it is, Female; one with a Female mother is a Child: only the saturation gives that.
     */
    protected static List<Axiom> zoo() {
        // rex, a Mammal, has a mother that is an Animal, and every mother of a Mammal is Female.
        // So rex has a Female mother and is a Child.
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
        // Closed and disposed in finally: the query is built for this one pass.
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

    /**
     * The answer tuples of an open-read-close pass over the query.
     */
    protected static List<List<Object>> rows(Query query) throws Exception {
        // Does not dispose, so the same query can be read again.
        List<List<Object>> result = new ArrayList<List<Object>>();
        query.open();
        while (!query.afterLast()) {
            // Cloned, so a stored row keeps its values even if next() refills the same array.
            result.add(Arrays.asList(query.tupleBuffer().clone()));
            query.next();
        }
        query.close();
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
        // The rules are fixed from the axioms now; later additions are rewritten in before the
        // next query.
        reasoner.engine = reasoner.rewrite(zoo());
        try {
            Assert.assertEquals(names(rex), answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + NS + "Animal> }"));
            Assert.assertEquals(names(ann), answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + NS + "Owner> }"));
            Assert.assertEquals(names(rex), answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + NS + "Child> }"));
            // an axiom added later is rewritten into the rules before the next query
            ontology.addAxiom(factory.objectPropertyMember(owns, bob, rex));
            // bob owns rex, an Animal, so bob is now an Owner too.
            Assert.assertEquals(names(ann, bob), answers(reasoner, "SELECT ?x WHERE { ?x rdf:type <" + NS + "Owner> }"));
            // The pending additions are used up by the query.
            Assert.assertTrue(reasoner.addedAxioms.isEmpty());
        } finally {
            reasoner.dispose();
        }
    }

    @Test
    public void additionsAreRecordedAndRemovalsReset() throws Exception {
        Ontology ontology = createOntology();
        OntologyReasoner reasoner = new OntologyReasoner(ontology);
        // A non-null engine makes the reasoner record additions rather than rebuild.
        reasoner.engine = new HashSet<Rule>();
        Axiom subsumption = factory.subClassOf(dog, animal);
        ontology.addAxioms(Arrays.asList(subsumption, (Axiom) factory.classMember(dog, rex)));
        // Of the two added axioms, only the subclass axiom is recorded.
        Assert.assertEquals(Arrays.asList(subsumption), reasoner.addedAxioms);
        Assert.assertNotNull(reasoner.engine);
        int count = reasoner.modificationCount;

        // A removal drops the engine and the pending additions, and raises modificationCount by
        // exactly one.
        ontology.removeAxiom(subsumption);
        Assert.assertNull(reasoner.engine);
        Assert.assertTrue(reasoner.addedAxioms.isEmpty());
        Assert.assertEquals(count + 1, reasoner.modificationCount);

        // Once disposed, the reasoner no longer follows the ontology, so the count stays the same.
        reasoner.dispose();
        ontology.addAxiom(subsumption);
        Assert.assertEquals(count + 1, reasoner.modificationCount);
    }

    /**
     * The solution modifiers, unions and data values of a SELECT query: without DISTINCT each match is an answer;
     * values are ordered as numbers; LIMIT and OFFSET cut the ordered answers, also when counted first and when
     * opened again; a variable an alternative does not bind is unbound (null), and unbound values come first; a
     * variable of an UNSAID group alone is local to it; an OPTIONAL group extends the matches it can and leaves the
     * others unbound; an ASK query is one empty tuple where it matches.
     */
    @Test
    public void selectQueriesAreAnsweredAsParsed() throws Exception {
        DataProperty age = factory.dataProperty(NS + "age");
        Individual tom = factory.individual(NS + "tom");
        List<Axiom> axioms = new ArrayList<Axiom>(zoo());
        axioms.addAll(Arrays.asList(factory.declaration(age), factory.classMember(dog, tom), factory.objectPropertyMember(owns, ann, tom),
            factory.dataPropertyMember(age, rex, factory.constant(7)), factory.dataPropertyMember(age, ann, factory.constant(30))));
        Ontology ontology = createOntology();
        ontology.addAxioms(axioms);
        OntologyReasoner reasoner = new OntologyReasoner(ontology);
        reasoner.engine = reasoner.rewrite(axioms);
        String ex = "PREFIX ex: <" + NS + "> ";
        try {
            // ann owns rex and tom: two matches, both with x = ann. That gives 2 rows without
            // DISTINCT and 1 with it.
            Assert.assertEquals(2, rows(reasoner.createQuery(Namespaces.INSTANCE, ex + "SELECT ?x WHERE { ?x ex:owns ?y }")).size());
            Assert.assertEquals(Arrays.asList(Arrays.asList(ann)), rows(reasoner.createQuery(Namespaces.INSTANCE, ex + "SELECT DISTINCT ?x WHERE { ?x ex:owns ?y }")));
            // Ages are ann 30 and rex 7. In descending order OFFSET 1 skips ann and LIMIT 1 keeps
            // rex, 7. The count, taken before opening, already applies the cut.
            Query query = reasoner.createQuery(Namespaces.INSTANCE, ex + "SELECT ?x ?a WHERE { ?x ex:age ?a } ORDER BY DESC(?a) LIMIT 1 OFFSET 1");
            Assert.assertEquals(1, query.getNumberOfTuples());
            List<List<Object>> second = Arrays.asList(Arrays.asList((Object) rex, factory.constant(7)));
            Assert.assertEquals(second, rows(query));
            // A second open gives the same cut row.
            Assert.assertEquals(second, rows(query));
            query.dispose();
            // rex has an age and tom none, so only tom is left.
            Assert.assertEquals(Arrays.asList(Arrays.asList(tom)),
                rows(reasoner.createQuery(Namespaces.INSTANCE, ex + "SELECT ?x WHERE { ?x rdf:type ex:Dog . UNSAID { ?x ex:age ?a } }")));
            // The Dog branch binds only x (rex, tom) and the Owner branch only y (ann). Ordering
            // by ?y first puts the unbound y rows first, rex before tom, then ann.
            Assert.assertEquals(Arrays.asList(Arrays.asList(rex, null), Arrays.asList(tom, null), Arrays.asList(null, ann)),
                rows(reasoner.createQuery(Namespaces.INSTANCE, ex + "SELECT ?x ?y WHERE { { ?x rdf:type ex:Dog } UNION { ?y rdf:type ex:Owner } } ORDER BY ?y ?x")));
            // tom has no age, so his ?a is null; rex keeps 7.
            Assert.assertEquals(Arrays.asList(Arrays.asList((Object) rex, factory.constant(7)), Arrays.asList(tom, null)),
                rows(reasoner.createQuery(Namespaces.INSTANCE, ex + "SELECT ?x ?a WHERE { ?x rdf:type ex:Dog . OPTIONAL { ?x ex:age ?a } } ORDER BY ?x")));
            // An ASK that matches gives exactly one tuple.
            Assert.assertEquals(1, rows(reasoner.createQuery(Namespaces.INSTANCE, ex + "ASK WHERE { ?x rdf:type ex:Dog }")).size());
        } finally {
            reasoner.dispose();
        }
    }
}
