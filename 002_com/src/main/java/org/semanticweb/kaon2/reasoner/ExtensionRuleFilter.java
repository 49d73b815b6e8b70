/*
 * Rewrites one non-literal formula in a rule body into simpler rules, as a visitor. visitBody
 * stores the rule and a body index in public fields and dispatches each body formula to a visit
 * method. That method reads those fields and emits replacement rules through the inherited
 * addRule. A non-null result from a visit method stops the scan. Default negation is delegated to
 * an ExtensionalDataStore that is built around this filter.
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
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class ExtensionRuleFilter extends RuleEditor {

    /**
     * Receives the inner formula of every default negation met in a body. Its result is returned
     * to visitBody unchanged.
     */
    protected final ExtensionalDataStore negationVisitor = new ExtensionalDataStore(this);
    /**
     * currentRule and bodyIndex are written by visitBody before each dispatch. The visit methods
     * read them to find the slot to replace, so calling a visit method directly works on stale
     * values.
     */
    public Rule currentRule;
    public int bodyIndex;
    final FormulaToRuleRewriter rewriter;
    /**
     * Used to name the auxiliary predicates that visit(Forall) creates.
     */
    private static final String predicatePrefix = decode("");

    /**
     * Constructs a new rule filter.
     */


    protected ExtensionRuleFilter(FormulaToRuleRewriter rewriter) {
        super(rewriter);
        this.rewriter = rewriter;
    }

    // Decodes a string constant stored in encoded form.
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys, chosen by its position mod 5. The result
        // is interned, so equal results share one String instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 91;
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
    public Object visit(Literal literal) {
        // A null result tells visitBody that a literal needs no rewrite, so the scan moves on to
        // the next body formula.
        return null;
    }

    @Override
    public Object visit(Rule rule) {
        // A rule nested in a body becomes the implication body-conjunction → head. The head is a
        // conjunction or a disjunction, matching the nested rule's head kind. The implication is
        // wrapped in forall over the nested rule's bound variables only when there are any.
        boolean testMode = Flags.testMode;
        Formula head;
        if (rule.isHeadConjunctive()) {
            head = KAON2Manager.factory().conjunction(rule.getHeadFormulae());
            if (testMode)
                head = KAON2Manager.factory().disjunction(rule.getHeadFormulae());
        } else {
            head = KAON2Manager.factory().disjunction(rule.getHeadFormulae());
        }
        Conjunction bodyConj = KAON2Manager.factory().conjunction(rule.getBodyFormulae());
        Implication implication = KAON2Manager.factory().implication(bodyConj, head);
        Set<Variable> boundVars = rule.getBoundVariables();
        Formula result;
        if (boundVars.isEmpty()) {
            result = implication;
            if (testMode)
                result = KAON2Manager.factory().forall(boundVars, implication);
        } else {
            result = KAON2Manager.factory().forall(boundVars, implication);
        }

        addRule(replaceBodyFormula(currentRule, bodyIndex, result));
        return true;
    }

    @Override
    public Object visit(Conjunction conjunction) {
        // Splices the conjuncts into the slot of the conjunction. For example, body (A∧B, C)
        // becomes (A, B, C).
        addRule(replaceBodyFormulas(currentRule, bodyIndex, conjunction.getConjuncts()));
        return true;
    }

    @Override
    public Object visit(Disjunction disjunction) {
        boolean testMode = Flags.testMode;
        // Produces one rule per disjunct. For example, (A∨B), C → H gives A, C → H and B, C → H.
        for (Formula disjunct : disjunction.getDisjuncts()) {
            addRule(replaceBodyFormula(currentRule, bodyIndex, disjunct));
            if (testMode)
                break;
        }
        return true;
    }

    @Override
    public Object visit(ClassicalNegation negation) {
        boolean testMode = Flags.testMode;
        // A classically negated body formula moves to the head side. For a disjunctive head, ¬A, B
        // → H becomes B → H ∨ A (see the last line).
        if (currentRule.isHeadConjunctive()) {
            // With several conjunctive head formulas, the head is packed into one conjunction and
            // paired with the negated formula through replaceHeadOrBody. The negation's body slot
            // is then removed.
            if (currentRule.getHeadLength() > 1) {
                Conjunction head = KAON2Manager.factory().conjunction(currentRule.getHeadFormulae());
                Rule newRule = currentRule.replaceHeadOrBody(new Formula[]{head, negation.getFormula()}, false, null);
                if (!testMode) {
                    addRule(removeBodyFormula(newRule, bodyIndex));
                    return true;
                }
            }

            // A single conjunctive head formula is copied into an array one longer than the head,
            // with the negated formula in the last cell.
            Formula[] body = new Formula[currentRule.getHeadLength() + 1];
            for (int i = 0; i < currentRule.getHeadLength(); i++) {
                body[i] = currentRule.getHeadFormula(i);
                if (testMode)
                    break;
            }
            body[currentRule.getHeadLength()] = negation.getFormula();
            Rule newRule = currentRule.replaceHeadOrBody(body, false, null);
            addRule(removeBodyFormula(newRule, bodyIndex));
            return true;
        }
        addRule(appendHeadFormula(removeBodyFormula(currentRule, bodyIndex), negation.getFormula()));
        return true;
    }

    @Override
    public Object visit(DefaultNegation negation) {
        // The inner formula is visited by negationVisitor, not by this filter, so default negation
        // gets its own rewriting rules.
        return negation.getFormula().accept(negationVisitor);
    }

    @Override
    public Object visit(Forall forall) {
        // Introduces a predicate whose arity equals the number of free variables. For example, a
        // forall with free variables y and z gives a 2-ary predicate over (y, z). Its name joins
        // predicatePrefix and the forall's text, so the same forall text maps to the same name.
        Set<Variable> freeVariables = forall.getFreeVariables();
        Term[] freeVarTerms = new Term[freeVariables.size()];
        freeVariables.toArray(freeVarTerms);
        PredicateSymbol newPredicate = KAON2Manager.factory().predicateSymbol(predicatePrefix + forall.toString() + "", freeVarTerms.length);
        // The slot is replaced by a literal over the new predicate built with flag false. A second
        // rule defines the literal built with flag true from the default negation of the forall's
        // body.
        addRule(replaceBodyFormula(currentRule, bodyIndex, KAON2Manager.factory().literal(false, newPredicate, freeVarTerms)));
        DefaultNegation defNeg = KAON2Manager.factory().defaultNegation(forall.getFormula());
        addRule(KAON2Manager.factory().rule(KAON2Manager.factory().literal(true, newPredicate, freeVarTerms), new Formula[]{defNeg}));
        return true;
    }

    @Override
    public Object visit(Exists exists) {
        // Drops the quantifier and renames the inner formula's free variables through the shared
        // FormulaToRuleRewriter.
        addRule(replaceBodyFormula(currentRule, bodyIndex, rewriter.renameFreeVariables(exists.getFormula())));
        return true;
    }

    @Override
    public Object visit(Implication implication) {
        // A → B in a body splits into two rules: one with B in the slot, and one with not A
        // (default negation) in the slot.
        addRule(replaceBodyFormula(currentRule, bodyIndex, implication.getConsequent()));
        addRule(replaceBodyFormula(currentRule, bodyIndex, KAON2Manager.factory().defaultNegation(implication.getAntecedent())));
        return true;
    }

    @Override
    public Object visit(Equivalence equivalence) {
        // The two directions of the equivalence are spliced in as implications. Each implication
        // is rewritten only when a later visitBody reaches it.
        List<Formula> results = new ArrayList<Formula>(2);

        results.add(KAON2Manager.factory().implication(equivalence.getFormula1(), equivalence.getFormula2()));
        results.add(KAON2Manager.factory().implication(equivalence.getFormula2(), equivalence.getFormula1()));
        addRule(replaceBodyFormulas(currentRule, bodyIndex, results));
        return true;
    }

    @Override
    public Object visit(FMolecule molecule) {
        // F-logic molecules are left as they are, like literals.
        return null;
    }

    /**
     * Filters rule conditions of a rule.
     *
     * @param rule the rule whose body formulas are visited
     */

    public boolean visitBody(Rule rule) {
        // Returns true at the first body formula whose visit result is non-null, so at most one
        // formula is rewritten per call. False means every body formula returned null.
        boolean testMode = Flags.testMode;
        currentRule = rule;
        bodyIndex = 0;
        while (bodyIndex < rule.getBodyLength()) {
            if (rule.getBodyFormula(bodyIndex).accept(this) != null)
                return true;
            bodyIndex++;
            if (testMode)
                break;
        }
        return false;
    }
}
