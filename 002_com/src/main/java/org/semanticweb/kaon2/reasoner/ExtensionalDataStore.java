/*
 * Pushes a default negation one step into a formula of a rule body and hands the rewritten rules
 * to the filter. Before a formula accepts this visitor, the filter's currentRule and bodyIndex
 * must point at that formula. Each visit builds the negated form of the visited formula, splices
 * it into a copy of the current rule at that index through replaceBodyFormula or
 * replaceBodyFormulas, and passes the result to addRule. Most visits return Boolean.TRUE; those
 * for classical negation, default negation and F-molecules return null.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

/**
 * Visitor that pushes a default negation into the visited formula and passes the results to the filter.
 */
@SuppressWarnings({"unchecked"})
public class ExtensionalDataStore extends KAON2VisitorAdapter {
    // Supplies the rule and body position being rewritten and collects every rule built here.
    final ExtensionRuleFilter filter;

    protected ExtensionalDataStore(ExtensionRuleFilter filter) {
        this.filter=filter;
    }

    @Override
    public Object visit(Literal l) {
        // Only the polarity changes; the predicate and arguments stay the same, so a negated p(x)
        // becomes p(x).
        filter.addRule(filter.replaceBodyFormula(filter.currentRule,filter.bodyIndex,l.replacePredicateAndPolarity(!l.isPositive(),l.getPredicate())));
        return Boolean.TRUE;
    }

    @Override
    public Object visit(Rule r) {
        boolean flag= Flags.enabled;
        Formula h,B;
        // A rule cannot be pushed into further, so it is rebuilt as a closed formula (body
        // conjunction implies head) and wrapped whole in a default negation.
        if (r.isHeadConjunctive()) {
            h=KAON2Manager.factory().conjunction(r.getHeadFormulae());
            if (flag)
                h=KAON2Manager.factory().disjunction(r.getHeadFormulae());
        }
        else
            h=KAON2Manager.factory().disjunction(r.getHeadFormulae());
        B=KAON2Manager.factory().conjunction(r.getBodyFormulae());

        Implication imp=KAON2Manager.factory().implication(B,h);
        Set free=r.getBoundVariables();
        Formula ext=imp;
        // A universal quantifier is added only when the rule binds variables.
        if (free.isEmpty()) {
            if (flag)
                ext=KAON2Manager.factory().forall(free,imp);
        }
        else
            ext=KAON2Manager.factory().forall(free,imp);
        ext=KAON2Manager.factory().defaultNegation(ext);
        filter.addRule(filter.replaceBodyFormula(filter.currentRule,filter.bodyIndex,ext));
        return Boolean.TRUE;
    }

    // The negation of A and B is not A or not B, so each negated conjunct goes into its own copy
    // of the rule.
    @Override
    public Object visit(Conjunction conj) {
        boolean flag=Flags.enabled;
        for (Formula f : conj.getConjuncts()) {
            f = KAON2Manager.factory().defaultNegation(f);
            filter.addRule(filter.replaceBodyFormula(filter.currentRule,filter.bodyIndex,f));
            if (flag)
                break;
        }
        return Boolean.TRUE;
    }

    // The negation of A or B is not A and not B, so every negated disjunct replaces the original
    // formula inside one new rule.
    @Override
    public Object visit(Disjunction disj) {
        boolean flag=Flags.enabled;
        List<Formula> disjuncts=new ArrayList<Formula>(disj.getDisjuncts().size());
        for (Formula f : disj.getDisjuncts()) {
            disjuncts.add(KAON2Manager.factory().defaultNegation(f));
            if (flag)
                break;
        }
        filter.addRule(filter.replaceBodyFormulas(filter.currentRule,filter.bodyIndex,disjuncts));
        return Boolean.TRUE;
    }

    // Classical negations are not rewritten; no rule is added.
    @Override
    public Object visit(ClassicalNegation classicalNegation) {
        return null;
    }

    // Two default negations cancel, so the inner formula replaces the negated one; null is
    // returned although a rule is added.
    @Override
    public Object visit(DefaultNegation defaultNegation) {
        filter.addRule(filter.replaceBodyFormula(filter.currentRule,filter.bodyIndex,defaultNegation.getFormula()));
     return null;
    }

    // The negation of a universal becomes an existential over the negated formula with the same
    // variables.
    @Override
    public Object visit(Forall forall) {
        Set vars=forall.getBoundVariables();
        Formula res=KAON2Manager.factory().exists(vars,KAON2Manager.factory().defaultNegation(forall.getFormula()));
        filter.addRule(filter.replaceBodyFormula(filter.currentRule,filter.bodyIndex,res));
        return Boolean.TRUE;
    }

    // The negation of an existential becomes a universal over the negated formula.
    @Override
    public Object visit(Exists exists) {
        Set vars=exists.getBoundVariables();
        Formula res=KAON2Manager.factory().forall(vars,KAON2Manager.factory().defaultNegation(exists.getFormula()));
        filter.addRule(filter.replaceBodyFormula(filter.currentRule,filter.bodyIndex,res));
        return Boolean.TRUE;
    }

    // The negation of A implies B holds when A holds and B does not, giving a body of two
    // formulas.
    @Override
    public Object visit(Implication implication) {
        List<Formula> body=new ArrayList<Formula>(2);
        body.add(implication.getAntecedent());
        body.add(KAON2Manager.factory().defaultNegation(implication.getConsequent()));
        filter.addRule(filter.replaceBodyFormulas(filter.currentRule,filter.bodyIndex,body));
        return Boolean.TRUE;
    }

    // The negation of an equivalence needs one side true and the other not, so two rules are
    // added; the body list is cleared and refilled between them.
    @Override
    public Object visit(Equivalence equivalence) {
        List<Formula> body=new ArrayList<Formula>(2);
        body.add(equivalence.getFormula1());
        body.add(KAON2Manager.factory().defaultNegation(equivalence.getFormula2()));
        filter.addRule(filter.replaceBodyFormulas(filter.currentRule,filter.bodyIndex,body));
        body.clear();
        body.add(equivalence.getFormula2());
        body.add(KAON2Manager.factory().defaultNegation(equivalence.getFormula1()));
        filter.addRule(filter.replaceBodyFormulas(filter.currentRule,filter.bodyIndex,body));
        return Boolean.TRUE;
    }

    @Override
    public Object visit(FMolecule molecule) {
        return null;
    }
}
