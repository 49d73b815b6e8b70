/*
 * Round-trips axioms through text: each one is written with toString, read back by
 * AxiomParser.parse against Namespaces.INSTANCE, and must equal the original. Quantified formulas
 * and implications are checked by comparing the text of the factory-built formula with the text of
 * the parsed one. Input that goes on after a complete axiom must make parse throw KAON2Exception.
 */
package org.semanticweb.kaon2.apicore;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

/**
 * Axioms are kept as text (their toString) and read back with AxiomParser.
 */
public class AxiomParserTest {

    protected static final String NS = "http://example.org/zoo#";

    @Test
    public void axiomsReadBackFromTheirText() throws KAON2Exception {
        KAON2Factory factory = KAON2Manager.factory();
        OWLClass dog = factory.owlClass(NS + "Dog");
        Individual rex = factory.individual(NS + "rex");
        // One axiom of each kind: a subclass axiom, a class membership with an existential
        // restriction, an object property value, and a literal whose binary predicate takes an
        // individual and an integer constant.
        Axiom[] axioms = {
            factory.subClassOf(dog, factory.owlClass(NS + "Animal")),
            factory.classMember(factory.objectSome(factory.objectProperty(NS + "owner"), dog), rex),
            factory.objectPropertyMember(factory.objectProperty(NS + "likes"), rex, factory.individual(NS + "fido")),
            factory.literal(true, factory.predicateSymbol(NS + "age", 2), new Term[] { rex, factory.constant(3) })
        };
        for (Axiom axiom : axioms)
            Assert.assertEquals(axiom, AxiomParser.parse(axiom.toString(), Namespaces.INSTANCE));
    }

    @Test
    public void quantifiedFormulasAndImplicationsReadTheirBody() throws KAON2Exception {
        KAON2Factory factory = KAON2Manager.factory();
        Variable x = factory.variable("X");
        // Both literals share the variable X, so in the implication below X is the same variable
        // in both parts.
        Literal dog = factory.literal(true, factory.predicateSymbol(NS + "dog", 1), new Term[] { x });
        Literal animal = factory.literal(true, factory.predicateSymbol(NS + "animal", 1), new Term[] { x });
        Assert.assertEquals(factory.exists(new Variable[] { x }, dog).toString(), AxiomParser.parse("[exists [X] [" + NS + "dog X]]", Namespaces.INSTANCE).toString());
        Assert.assertEquals(factory.forall(new Variable[] { x }, dog).toString(), AxiomParser.parse("[forall [X] [" + NS + "dog X]]", Namespaces.INSTANCE).toString());
        Assert.assertEquals(factory.implication(dog, animal).toString(), AxiomParser.parse("[implies [" + NS + "dog X] [" + NS + "animal X]]", Namespaces.INSTANCE).toString());
    }

    @Test(expected = KAON2Exception.class)
    public void textAfterTheAxiomIsRefused() throws KAON2Exception {
        // The bracketed subclass axiom is complete before "Cat", so the leftover token must be
        // refused rather than ignored.
        AxiomParser.parse("[subClassOf " + NS + "Dog " + NS + "Animal] " + NS + "Cat", Namespaces.INSTANCE);
    }
}
