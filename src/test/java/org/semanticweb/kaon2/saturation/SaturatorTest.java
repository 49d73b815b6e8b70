/*
 * Tests the ordered-clause saturation engine on its own data structures. Symbols and terms are
 * made in a shared Context, and clauses are made through a SideState and queued on an agenda.
 * Saturator then runs with the OWL rules against an OwlDatabase built on the same Context and
 * SideState, and the test reads back the derived clauses as strings. Two smaller tests check that
 * the term order Match.ORDER finds two terms incomparable in both directions, and that
 * OwlSaturator finds no split rule when the body has only an equality.
 */
package org.semanticweb.kaon2.saturation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.saturation.owl.BranchChooser;
import org.semanticweb.kaon2.saturation.owl.OwlDatabase;
import org.semanticweb.kaon2.saturation.owl.OwlSaturator;
import org.semanticweb.kaon2.saturation.owl.SideState;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * The saturation of the OWL database derives the class memberships that follow from subsumption clauses.
 */
public class SaturatorTest {

    @Test
    public void derivesMembershipsThroughSubsumptions() throws Exception {
        Context context = new Context();
        // the later a predicate is added, the larger it is in the ordering
        int animal = context.addSymbol(Atom.SORT_PREDICATE, 0, "Animal", 1);
        int mammal = context.addSymbol(Atom.SORT_PREDICATE, 0, "Mammal", 1);
        int dog = context.addSymbol(Atom.SORT_PREDICATE, 0, "Dog", 1);
        // rex is a constant of the abstract domain with arity 0, used as the ground individual.
        Position rex = context.makeTerm(false, context.addSymbol(Atom.SORT_ABSTRACT_DOMAIN, 1, "rex", 0));
        Leaf x = context.getVariable(0);
        SideState sideState = new SideState();
        List<Clause> noPremises = new ArrayList<Clause>();
        Agenda agenda = new ClauseQueue();
        // The three clauses read Mammal(X) ∨ ¬Dog(X), Animal(X) ∨ ¬Mammal(X) and Dog(rex); none
        // has premises.
        agenda.add(sideState.newThirdListRule(noPremises, Arrays.asList(context.makeUnaryLiteral(true, context.makeTerm(false, mammal, x)), context.makeUnaryLiteral(false, context.makeTerm(false, dog, x))), false));
        agenda.add(sideState.newThirdListRule(noPremises, Arrays.asList(context.makeUnaryLiteral(true, context.makeTerm(false, animal, x)), context.makeUnaryLiteral(false, context.makeTerm(false, mammal, x))), false));
        agenda.add(sideState.newThirdListRule(noPremises, Arrays.asList(context.makeUnaryLiteral(true, context.makeTerm(false, dog, rex))), false));
        // The database shares the context and side state, so it can read the clauses and symbols
        // made above.
        OwlDatabase database = new OwlDatabase(context, sideState);
        new Saturator(new InterruptFlag(), context, OwlDatabase.createRules(false), OwlDatabase.createSpecialRules(false), BranchChooser.DEFAULT, agenda, database, null).runSaturation();

        Set<String> clauses = new HashSet<String>();
        for (Iterator<Clause> iterator = database.iterateChain(); iterator.hasNext();)
            clauses.add(iterator.next().toStringWith(context));
        // Dog(rex) with the first clause gives Mammal(rex), and that with the second gives
        // Animal(rex); the set's text is the failure message, so a failing run shows what was
        // derived.
        Assert.assertTrue(clauses.toString(), clauses.containsAll(Arrays.asList("Mammal(rex)", "Animal(rex)")));
        Assert.assertFalse(database.isSaturated());
    }

    @Test
    public void termIsNotLargerThanATermWithAVariableItLacks() {
        Context context = new Context();
        int f = context.addSymbol(Atom.SORT_ABSTRACT_DOMAIN, 1, "f", 2);
        Position a = context.makeTerm(false, context.addSymbol(Atom.SORT_ABSTRACT_DOMAIN, 1, "a", 0));
        Position b = context.makeTerm(false, context.addSymbol(Atom.SORT_ABSTRACT_DOMAIN, 1, "b", 0));
        // f(b,X0) against f(a,X1): b is larger than a, but X1 is missing from the first term
        Position first = context.makeTerm(false, f, b, context.getVariable(0));
        Position second = context.makeTerm(false, f, a, context.getVariable(1));
        // Checking both directions makes sure that neither term is found greater.
        Assert.assertEquals(ComparisonResult.INCOMPARABLE, Match.ORDER.compare(first, second));
        Assert.assertEquals(ComparisonResult.INCOMPARABLE, Match.ORDER.compare(second, first));
    }

    @Test
    public void noSplitRuleWithoutARoleAtomToSplit() {
        Context context = new Context();
        int f = context.addSymbol(Atom.SORT_ABSTRACT_DOMAIN, 1, "f", 1);
        int g = context.addSymbol(Atom.SORT_ABSTRACT_DOMAIN, 1, "g", 1);
        Leaf x = context.getVariable(0);
        // f(X0) = g(X0) asks for a split, but the body has no role atom to replace by a pair predicate
        final Argument equality = context.makeBinaryLiteral(true, context.makeTerm(false, f, x), context.makeTerm(false, g, x));
        // The anonymous subclass fills bodyAtoms with the equality alone and then asks
        // selectSplitRule for a rule.
        Assert.assertNull(new OwlSaturator() {
            Clause splitRule() {
                bodyAtoms.add(equality);
                return selectSplitRule(false);
            }
        }.splitRule());
    }

}
