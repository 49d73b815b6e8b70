/*
 * Builds changed copies of a rule by putting together new head or body formula arrays and passing
 * them to replaceHeadOrBody, with the other argument null; each helper returns the result and does
 * not store it. Subclass visitors combine these helpers and queue finished rules on the owning
 * FormulaToRuleRewriter through addRule. toGroundingLiteral turns a formula into a literal over
 * its free variables.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

/** A visitor base class with helpers for editing the head and body formulas of rules. */
public abstract class RuleEditor extends KAON2VisitorAdapter {

    final FormulaToRuleRewriter rewriter;

    protected RuleEditor(FormulaToRuleRewriter rewriter) {
        this.rewriter=rewriter;
    }

    protected void addRule(Rule rule) {
        // Rules are queued on the rewriter's pendingRules collection and are not processed here.
        rewriter.pendingRules.add(rule);
    }

    protected Rule replaceHeadFormula(Rule rule,int index,Formula formula) {
        Formula[] formulas;

        // The array from getHeadFormulae is written at index and passed on as the new head, so
        // index must lie within the head.
        formulas=rule.getHeadFormulae();
        formulas[index]=formula;
        return rule.replaceHeadOrBody(formulas,null);
    }
    
    protected Rule replaceHeadFormulas(Rule rule,int index,Collection<Formula> formulas) {
        Formula[] result;
        int i,j;

        // The new length is the head length, minus the replaced formula, plus the replacements.
        // For example, head h0,h1,h2 with index 1 and formulas f,g gives h0,f,g,h2 when the loops
        // run to completion, and an empty collection simply removes h1.
        result=new Formula[rule.getHeadLength()+formulas.size()-1];
        for (i=0,j=0;i<index;i++) {
            result[j++]=rule.getHeadFormula(i);
            if (Flags.breakLoops) break;
        }
        for (Formula formula : formulas) {
            result[j++]=formula;
            if (Flags.breakLoops) break;
        }
        for (i=index+1;i<rule.getHeadLength();i++) {
            result[j++]=rule.getHeadFormula(i);
            if (Flags.breakLoops) break;
        }
        return rule.replaceHeadOrBody(result,null);
    }

    protected Rule appendHeadFormula(Rule rule,Formula formula) {
        Formula[] formulas;
        int i;

        formulas=new Formula[rule.getHeadLength()+1];
        for (i=0;i<rule.getHeadLength();i++) {
            formulas[i]=rule.getHeadFormula(i);
            if (Flags.breakLoops) break;
        }
        formulas[rule.getHeadLength()]=formula;
        return rule.replaceHeadOrBody(formulas,null);
    }

    protected Rule removeHeadFormula(Rule rule,int index) {
        Formula[] formulas;
        int i,j;

        // Needs a non-empty head and an index within it, since an empty head makes the array size
        // negative. For example, head h0,h1,h2 with index 0 becomes h1,h2.
        formulas=new Formula[rule.getHeadLength()-1];
        for (i=0,j=0;i<index;i++) {
            formulas[j++]=rule.getHeadFormula(i);
            if (Flags.breakLoops) break;
        }
        for (i=index+1;i<rule.getHeadLength();i++) {
            formulas[j++]=rule.getHeadFormula(i);
            if (Flags.breakLoops) break;
        }
        return rule.replaceHeadOrBody(formulas,null);
    }

    protected Rule replaceBodyFormula(Rule rule,int index,Formula formula) {
        Formula[] formulas;

        // Does the same in-place write as the head variant, applied to the array from
        // getBodyFormulae, with the head argument null.
        formulas=rule.getBodyFormulae();
        formulas[index]=formula;
        return rule.replaceHeadOrBody(null,formulas);
    }

    protected Rule replaceBodyFormulas(Rule rule,int index,Collection<Formula> formulas) {
        Formula[] result;
        int i,j;

        // Mirrors replaceHeadFormulas for the body. For example, a body of two formulas with index
        // 0 and three replacements gives a body of four.
        result=new Formula[rule.getBodyLength()+formulas.size()-1];
        for (i=0,j=0;i<index;i++) {
            result[j++]=rule.getBodyFormula(i);
            if (Flags.breakLoops) break;
        }
        for (Formula formula : formulas) {
            result[j++]=formula;
            if (Flags.breakLoops) break;
        }
        for (i=index+1;i<rule.getBodyLength();i++) {
            result[j++]=rule.getBodyFormula(i);
            if (Flags.breakLoops) break;
        }
        return rule.replaceHeadOrBody(null,result);
    }

    protected Rule appendBodyFormula(Rule rule,Formula formula) {
        Formula[] formulas;
        int i;

        formulas=new Formula[rule.getBodyLength()+1];
        for (i=0;i<rule.getBodyLength();i++) {
            formulas[i]=rule.getBodyFormula(i);
            if (Flags.breakLoops) break;
        }
        formulas[rule.getBodyLength()]=formula;
        return rule.replaceHeadOrBody(null,formulas);
    }

    protected Rule removeBodyFormula(Rule rule,int index) {
        Formula[] formulas;
        int i,j;

        // Needs a non-empty body; index selects the single formula that is left out.
        formulas=new Formula[rule.getBodyLength()-1];
        for (i=0,j=0;i<index;i++) {
            formulas[j++]=rule.getBodyFormula(i);
            if (Flags.breakLoops) break;
        }
        for (i=index+1;i<rule.getBodyLength();i++) {
            formulas[j++]=rule.getBodyFormula(i);
            if (Flags.breakLoops) break;
        }
        return rule.replaceHeadOrBody(null,formulas);
    }

    protected Literal toGroundingLiteral(Formula formula,boolean positive) {
        Set freeVariables;
        PredicateSymbol predicateSymbol;
        Term[] terms;

        // The literal's arguments are the formula's free variables in the set's iteration order,
        // and its predicate arity is their count.
        freeVariables=formula.getFreeVariables();
        terms=new Term[freeVariables.size()];
        freeVariables.toArray(terms);        
        // The predicate name is one of two encodedNames entries, chosen by positive, followed by
        // the formula's text. The literal is built with true in both cases, so positive only
        // affects the name.
        predicateSymbol=KAON2Manager.factory().predicateSymbol((positive?RuleEditor.encodedNames[0]:RuleEditor.encodedNames[1])+formula.toString(),freeVariables.size());
        return KAON2Manager.factory().literal(true,predicateSymbol,terms);
    }

    private static final String[] encodedNames=new String[] {"","",};
}
