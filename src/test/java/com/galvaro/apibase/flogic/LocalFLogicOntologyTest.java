/*
 * Builds a small concept hierarchy in an F-Logic ontology and checks it can be read back by
 * predicate and argument. It then moves one concept under another parent and removes a concept
 * together with its subconcepts and instances, comparing the remaining two-place facts after each
 * step. An unknown concept given to moveConcept must raise NoSuchConceptException.
 */
package com.galvaro.apibase.flogic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.logic.Literal;

import com.galvaro.api.flogic.FLogicOntology;
import com.galvaro.api.flogic.exception.NoSuchConceptException;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

/**
 * Edits the concept hierarchy of a local F-Logic ontology: moving a concept
 * and removing it with its subconcepts and instances.
 */
public class LocalFLogicOntologyTest {

    private final KAON2Factory f = KAON2Manager.factory();

    /** the two-place facts of the ontology, as "first second" */
    private static Set<String> pairs(Ontology ontology) throws Exception {
        // Only arity-2 literals count, so the five facts dog::animal, puppy::dog, cat::animal,
        // rex:dog and tom:puppy give five entries; the entries use the arguments' toString, which
        // is why expected entries are built from f.constant the same way.
        Set<String> result = new HashSet<String>();
        for (Literal literal : ontology.createAxiomRequest(Literal.class).get()) {
            if (literal.getArity() == 2) {
                result.add(literal.getArgument(0) + " " + literal.getArgument(1));
            }
        }
        return result;
    }

    @Test
    public void movesAndRemovesConcepts() throws Exception {
        OntologyManager manager = KAON2Manager.newOntologyManager(new Properties());
        Ontology ontology = manager.createOntology("http://test/animals", new HashMap<String, Object>());
        // The manager is created with default properties and must still hand back an
        // FLogicOntology; the cast below depends on it.
        Assert.assertTrue(ontology instanceof FLogicOntology);
        FLogicOntology flogic = (FLogicOntology) ontology;
        ontology.addAxioms(f.axioms("dog::animal. puppy::dog. cat::animal. rex:dog. tom:puppy.", new Namespaces()));
        Assert.assertEquals(5, pairs(ontology).size());
        // read as the datamodel reads facts: by predicate and argument, in the module of the ontology
        Request<Literal> request = ontology.createAxiomRequest(Literal.class);
        // rex:dog is stored under the direct-isa predicate, so filtering by that predicate and by
        // rex as first argument finds exactly that one fact, with dog as its second argument.
        request.setCondition("predicate", NewFLogicStandards.directisaPredicate());
        request.setConditionMultipleValues("argument", 0, new Object[] { f.constant("rex") });
        Assert.assertEquals(1, request.size());
        Assert.assertEquals(f.constant("dog"), request.get().iterator().next().getArgument(1));
        Assert.assertEquals(ontology.getModule(), request.get().iterator().next().getModule());

        // Arguments are the concept, its current parent and the new parent; afterwards puppy::dog
        // is gone and puppy::cat is there.
        flogic.moveConcept(f.constant("puppy"), f.constant("dog"), f.constant("cat"));
        Assert.assertFalse(pairs(ontology).contains(f.constant("puppy") + " " + f.constant("dog")));
        Assert.assertTrue(pairs(ontology).contains(f.constant("puppy") + " " + f.constant("cat")));

        // cat goes with its subconcept puppy and puppy's instance tom
        flogic.removeConcept(f.constant("cat"), true, true, null);
        // Removing cat also took puppy::cat and tom:puppy, so of the five facts only dog::animal
        // and rex:dog are left.
        Set<String> expected = new HashSet<String>();
        expected.add(f.constant("dog") + " " + f.constant("animal"));
        expected.add(f.constant("rex") + " " + f.constant("dog"));
        Assert.assertEquals(expected, pairs(ontology));

        try {
            // unicorn was never added, so the move must throw; the old parent is given as null
            // here.
            flogic.moveConcept(f.constant("unicorn"), null, f.constant("animal"));
            Assert.fail("an unknown concept can not be moved");
        } catch (NoSuchConceptException expectedException) {
        }
        manager.close();
    }
}
