/*
 * Turns a small non-Horn ontology into rules with the optimising AxiomToRuleRewriter and evaluates
 * them with a PredicateEvaluator. The reasoner is needed only to build the Flags for the rewriting
 * and is disposed once the rules exist. answers adds a one-argument query rule over the asked
 * predicate to a copy of the rules and collects the text of every first-column value, so the same
 * rule list serves several questions.
 */
package org.semanticweb.kaon2.datalog.rules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.apicore.OwlOntologyManager;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.disjunction.DisjunctionTupleComparator;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.reasoner.Flags;
import org.semanticweb.kaon2.reasoner.OntologyReasoner;
import org.semanticweb.kaon2.reasoner.AxiomToRuleRewriter;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * The rules of a non-Horn OWL ontology, its facts among them as rules without body, evaluated by the datalog
 * engine: a fact that holds in each branch of a disjunction is derived.
 */
public class DisjunctiveRuleTest {

    protected static final String NS = "http://example.org/pets#";

    @Test
    public void factHoldingInEveryBranchIsDerived() throws Exception {
        KAON2Factory f = KAON2Manager.factory();
        OWLClass a = f.owlClass(NS + "A"), b = f.owlClass(NS + "B"), c = f.owlClass(NS + "C"), d = f.owlClass(NS + "D");
        Individual x = f.individual(NS + "x"), y = f.individual(NS + "y");
        // A is B or C, and both B and C are D; x is an A and y a B, so x belongs to D in each
        // branch without belonging to B or to C.
        List<Axiom> axioms = Arrays.asList((Axiom) f.subClassOf(a, f.objectOr(b, c)), f.subClassOf(b, d), f.subClassOf(c, d),
            f.classMember(a, x), f.classMember(b, y));
        OntologyReasoner reasoner = new OntologyReasoner(new OwlOntologyManager(new Properties()).createOntology("http://example.org/pets", null));
        List<Rule> rules = new ArrayList<Rule>(AxiomToRuleRewriter.optimising.rewrite(new Flags(reasoner, InterruptFlag.NO_INTERRUPT), axioms));
        reasoner.dispose();
        Assert.assertEquals(new HashSet<String>(Arrays.asList(x.toString(), y.toString())), answers(rules, d));
        // x is not returned for B, because B holds for x in only one branch of the disjunction.
        Assert.assertEquals(Collections.singleton(y.toString()), answers(rules, b));
    }

    protected static Set<String> answers(List<Rule> rules, Predicate predicate) throws Exception {
        KAON2Factory f = KAON2Manager.factory();
        Predicate query = f.predicateSymbol("query", 1);
        Variable v = f.variable("V");
        // The query rule goes into a copy, so the caller's list stays unchanged between calls.
        List<Rule> program = new ArrayList<Rule>(rules);
        program.add(f.rule(f.literal(true, query, v), f.literal(true, predicate, v)));
        EqualityStore equalities = new EqualityStore();
        PredicateEvaluator evaluator = new PredicateEvaluator(null, InterruptFlag.NO_INTERRUPT, new BuiltinRegistry(equalities, null, null), new DisjunctionTupleComparator(), program, query, new boolean[1], null);
        Set<String> result = new HashSet<String>();
        evaluator.open();
        try {
            // Rows are read from the opened evaluator until it reports being past the last one.
            for (; !evaluator.isAfterLast(); evaluator.moveToNextRow())
                result.add(evaluator.currentRow()[0].toString());
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            evaluator.closeCursor();
        }
        return result;
    }
}
