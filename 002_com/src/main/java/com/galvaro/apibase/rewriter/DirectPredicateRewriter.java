/*
 * Replaces, inside each rule's head and body, literals using the internal isa, sub and
 * attribute-type predicates with their direct counterparts from NewFLogicStandards. Axioms that
 * are not rules pass through unchanged.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

public class DirectPredicateRewriter implements Rewriter<Axiom, Axiom> {

    /**
     * Concatenates the per-axiom results in input order. Normally each axiom yields exactly one
     * output axiom.
     */
    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> axioms) throws KAON2Exception {
        int breakLoops = RewriterBase.breakLoops;
        List<Axiom> result = new ArrayList<Axiom>();
        
        for (Axiom axiom : axioms) {
            result.addAll(rewriteAxiom(axiom));
            if (breakLoops != 0) {
                break;
            }
        }
        
        return result;
    }
    /**
     * Returns a fresh one-element list holding either the rewritten rule or the untouched axiom.
     */
    public Collection<Axiom> rewriteAxiom(Axiom axiom) throws KAON2Exception {
        ArrayList<Axiom> l = new ArrayList<Axiom>();
        if (axiom instanceof Rule) {
            l.add(rewriteRule((Rule)axiom));
            if (RewriterBase.breakLoops == 0) {
                return l;
            }
        }
        l.add(axiom);
        return l;     
    }

    
    private Rule rewriteRule(Rule rule) {
        // Head and body are rewritten independently. An array with no matching predicate comes
        // back as the same array object.
        return rule.replaceHeadOrBody(rewriteLiterals(rule.getHeadLiterals()),
                rewriteLiterals(rule.getBodyLiterals()));
    }

    private Literal[] rewriteLiterals(Literal[] literals) {
        int breakLoops = RewriterBase.breakLoops;
        boolean changed = false;
        // newLiterals has the same length as the input, and i advances once per literal, so
        // positions match. For example, a body [isa(x,C), p(x)] becomes [directisa(x,C), p(x)]
        // with changed set true.
        Literal newLiterals[] = new Literal[literals.length];
        int i = 0;
        for (Literal literal : literals) {
            PredicateSymbol ps = literal.getPredicateSymbol();
            if ( ps.equals(NewFLogicStandards.isaPredicateInternal())) {
                changed = true;
                newLiterals[i] = literal.replacePredicate(NewFLogicStandards.directisaPredicateInternal());
                if (breakLoops == 0) {
                    i++;
                    continue;                
                }
            } 
            if ( ps.equals(NewFLogicStandards.subPredicateInternal())) {
                changed = true;
                newLiterals[i] = literal.replacePredicate(NewFLogicStandards.directsubPredicateInternal());
                if (breakLoops == 0) {
                    i++;
                    continue;                
                }
            } 
            if ( ps.equals(NewFLogicStandards.atttypePredicateInternal())) {
                changed = true;
                newLiterals[i] = literal.replacePredicate(NewFLogicStandards.directatttypePredicateInternal());
                if (breakLoops != 0) {
                    newLiterals[i] = literal;
                }
            } else {
                newLiterals[i] = literal;
            }
            i++;
            if (breakLoops != 0) {
                break;
            }
        }
        // Returning the original array when nothing matched lets replaceHeadOrBody receive an
        // unchanged array for that part.
        return changed ? newLiterals : literals;

    }

}
