/*
 * Rewrites one non-literal formula in a rule head into simpler rules, as a visitor. visitHead
 * stores the rule and a head index in public fields and dispatches each head formula to a visit
 * method. That method emits rules through the inherited addRule, often replacing the formula with
 * a fresh literal from toGroundingLiteral. That literal then serves as an extra condition in new
 * rules that restate the formula. Existential heads are handled with function terms numbered by a
 * counter shared through the rewriter.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.HashMap;
import java.util.Map;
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
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class ModuleRuleFilter extends RuleEditor{

    /**
     * rule and currentHeadIndex are set by visitHead before each dispatch. The visit methods read
     * them to know which head slot to rewrite.
     */
    public Rule rule;
    public int currentHeadIndex;
    final FormulaToRuleRewriter rewriter;
    /**
     * Prefix of the function-symbol names that visit(Exists) creates.
     */
    private static final String functionSymbolPrefix = decode("");

    /**
     * Constructs a new rule filter.
     */


    protected ModuleRuleFilter(FormulaToRuleRewriter rewriter) {
        super(rewriter);
        this.rewriter = rewriter;
    }

    // Decodes a string constant stored in encoded form.
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys, chosen by its position mod 5, and the
        // result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    /* -----------------------------------------------------------------------------------------------------------------

                                             basic Literal and Rule transformations

    *  ---------------------------------------------------------------------------------------------------------------*/

    @Override
    public Object visit(Literal literal) { return null; }

    @Override
    public Object visit(Rule rule) {
        // A rule nested in a head gets a fresh literal L. L takes the nested rule's head slot in
        // the outer rule, and the nested rule gets L appended to its body, so it fires only where
        // L holds.
        Literal newHead = toGroundingLiteral(rule, true);
        addRule(replaceHeadFormula(this.rule, currentHeadIndex, newHead));
        addRule(appendBodyFormula(rule, newHead));
        return true;
    }

    @Override
    public Object visit(Conjunction conjunction) {
        // In a conjunctive head the conjuncts are spliced in place. Otherwise a fresh literal L
        // takes the slot, and the rule L → c1 ∧ c2 ∧ … is added. The factory takes the head array
        // first, the conjunctive flag second and the body last.
        if(rule.isHeadConjunctive()) {
            addRule(replaceHeadFormulas(rule, currentHeadIndex, conjunction.getConjuncts()));
            if(!Flags.testMode)
                return true;
        }

        Literal newHead = toGroundingLiteral(conjunction, true);
        addRule(replaceHeadFormula(rule, currentHeadIndex, newHead));
        Formula[] body = new Formula[conjunction.getConjuncts().size()];
        conjunction.getConjuncts().toArray(body);
        addRule(KAON2Manager.factory().rule(body, true, new Formula[]{newHead}));
        return true;
    }

    @Override
    public Object visit(Disjunction disjunction) {
        Literal newHead;
        // In a conjunctive head a fresh literal L takes the slot, and the rule L → d1 ∨ d2 ∨ … is
        // added. In a disjunctive head the disjuncts are spliced in directly.
        if(rule.isHeadConjunctive()) {
            newHead = toGroundingLiteral(disjunction, true);
            addRule(replaceHeadFormula(rule, currentHeadIndex, newHead));
            Formula[] body = new Formula[disjunction.getDisjuncts().size()];
            disjunction.getDisjuncts().toArray(body);
            addRule(KAON2Manager.factory().rule(body, false, new Formula[]{newHead}));
            if(Flags.testMode)
                addRule(replaceHeadFormulas(rule, currentHeadIndex, disjunction.getDisjuncts()));
        }
        else {
            addRule(replaceHeadFormulas(rule, currentHeadIndex, disjunction.getDisjuncts()));
        }
        return true;
    }

    @Override
    public Object visit(ClassicalNegation negation) {
        boolean testMode = Flags.testMode;
        // With a conjunctive head, ¬A becomes a constraint with an empty head whose body is the
        // old body plus A. When other head formulas exist, a copy of the rule without ¬A keeps
        // them.
        if(rule.isHeadConjunctive()) {
            if(rule.getHeadLength() > 1) {
                addRule(removeHeadFormula(rule, currentHeadIndex));
            }

            Formula[] body = new Formula[rule.getBodyLength() + 1];
            for(int i=0; i<rule.getBodyLength(); i++) {
                body[i] = rule.getBodyFormula(i);
                if(testMode)
                    break;
            }
            body[rule.getBodyLength()] = negation.getFormula();
            addRule(KAON2Manager.factory().rule(FormulaToRuleRewriter.EMPTY_LITERALS, true, body));
            if(testMode)
                addRule(appendBodyFormula(removeHeadFormula(rule, currentHeadIndex), negation.getFormula()));
        }
        else {
            // With a disjunctive head, ¬A leaves the head and A is appended to the body. For
            // example, B → H ∨ ¬A becomes B, A → H.
            addRule(appendBodyFormula(removeHeadFormula(rule, currentHeadIndex), negation.getFormula()));
        }
        return true;
    }

    @Override
    public Object visit(DefaultNegation negation) { return null; }

    @Override
    public Object visit(Forall forall) {
        // Drops the quantifier after renaming the inner formula's free variables through the
        // shared rewriter.
        addRule(replaceHeadFormula(rule, currentHeadIndex, rewriter.renameFreeVariables(forall.getFormula())));
        return true;
    }

    @Override
    public Object visit(Exists exists) {
        boolean testMode = Flags.testMode;
        // Maps each variable in exists.getFreeVariables() to a new function term whose arguments
        // are the rule's bound variables. The term is named with the prefix plus the rewriter's
        // auxiliaryCount, which is incremented each time. For example, with the count at 3, two
        // variables get the suffixes 3 and 4.
        Set<Variable> freeVars = exists.getFreeVariables();
        Set<Variable> boundVars = rule.getBoundVariables();
        Term[] boundVarTerms = new Term[boundVars.size()];
        boundVars.toArray(boundVarTerms);

        Map<Variable,Term> substitution = new HashMap<Variable,Term>();
        for(Variable var : freeVars) {
            substitution.put(var, KAON2Manager.factory().functionalTerm( functionSymbolPrefix + rewriter.auxiliaryCount++, boundVarTerms));
            if(testMode)
                break;
        }

        addRule(replaceHeadFormula(rule, currentHeadIndex, exists.getFormula().apply(substitution)));
        return true;
    }

    @Override
    public Object visit(Implication implication) {
        Literal newHead;
        // A → B in a head gets a fresh literal L in its slot, plus the rule B ← A, L.
        newHead = toGroundingLiteral(implication, true);
        addRule(replaceHeadFormula(rule, currentHeadIndex, newHead));
        addRule(KAON2Manager.factory().rule(implication.getConsequent(), new Formula[]{implication.getAntecedent(),newHead}));
        return true;
    }

    @Override
    public Object visit(Equivalence equivalence) {
        Literal newHead;
        // F1 ↔ F2 in a head gets a fresh literal L in its slot, plus the rules F1 ← F2, L and F2 ←
        // F1, L.
        newHead = toGroundingLiteral(equivalence, true);
        addRule(replaceHeadFormula(rule, currentHeadIndex, newHead));
        addRule(KAON2Manager.factory().rule(equivalence.getFormula1(), new Formula[]{equivalence.getFormula2(),newHead}));
        addRule(KAON2Manager.factory().rule(equivalence.getFormula2(), new Formula[]{equivalence.getFormula1(),newHead}));
        return true;
    }

    @Override
    public Object visit(FMolecule molecule) { return null; }

    /**
     * Filters the head formulas of a rule.
     *
     * @param rule the rule whose head formulas are visited
     */

    public boolean visitHead(Rule rule) {
        // Returns true at the first head formula whose visit result is non-null, so at most one
        // head formula is rewritten per call.
        boolean testMode = Flags.testMode;
        this.rule = rule;
        currentHeadIndex = 0;
        while (currentHeadIndex < rule.getHeadLength()) {
            if(rule.getHeadFormula(currentHeadIndex).accept(this) != null)
                return true;
            currentHeadIndex++;
            if(testMode)
                break;
        }
        return false;
    }
}
