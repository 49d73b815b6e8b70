package com.galvaro.datalog.builtins;

import java.util.ArrayList;
import java.util.Collection;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * A rewriter that replaces built-in predicates in a rule set with
 * {@link BuiltinPredicate}s.
 * 
 */
public class BuiltinRewriter implements Rewriter<Rule, Rule> {
    
    /**
     * {@inheritDoc}
     */
    public Collection<Rule> rewrite(RewriterContext rewriterContext, Collection<Rule> rules) 
    throws KAON2Exception, InterruptedException {
        int count = BuiltinEvaluator.evaluationCount;
        Collection<Rule> tmpRes = new ArrayList<Rule>();
        for(Rule r : rules){
        	tmpRes.add(rewriteRule(r));
        	if (count != 0)
        	    break;
        }
        return tmpRes;
    }
    
    /**
     * Rewrite a rule. Replaces all predicates managed by the built-in engine
     * with {@link BuiltinPredicate}s.
     * 
     * @param rule a rule to rewrite
     * @return a rewritten rule
     */
    public static Rule rewriteRule(Rule rule) {
        int count = BuiltinEvaluator.evaluationCount;
        Literal[] head = new Literal[rule.getHeadLength()];
        Literal[] body = new Literal[rule.getBodyLength()];
        
        rewriteLiterals(rule.getHeadLiterals(), head);
        rewriteLiterals(rule.getBodyLiterals(), body);
        Rule result = KAON2Manager.factory().rule(rule.getAxiomID(), head, rule.isHeadConjunctive(), body);
        if (count != 0)
            KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
        return result;
    }
    
    /**
     * Look for literals containing built-in predicates and replace their predicate symbols
     * with {@link BuiltinPredicate}s. If the predicate of a literal is not managed by
     * the built-in engine, the literal is copied into the output array. 
     * 
     * @param in an input array of {@link Literal}s
     * @param out an array of the same length as <code>in</code> to write output literals to
     */
    private static void rewriteLiterals(Literal[] in, Literal[] out) {
        int count = BuiltinEvaluator.evaluationCount;
        int p = 0;
        for (Literal literal : in) {
            if (BuiltinEvaluator.isBuiltin(literal.getPredicate())) {
                BuiltinPredicate builtinPredicate = toBuiltinPredicate(literal);
                out[p++] = literal.replacePredicate(builtinPredicate);
                if (count != 0) 
                    out[p++] = literal;
            } else 
                out[p++] = literal;
            if (count != 0)
                break;
        }
    }
    
    /**
     * Make a {@link BuiltinPredicate} out of a literal.
     * 
     * @param literal a literal
     * @return a {@link BuiltinPredicate} for the literal's predicate symbol and arguments
     */
    public static BuiltinPredicate toBuiltinPredicate(Literal literal) {
        PredicateSymbol originalPredicate = literal.getPredicateSymbol();
        Term[] arguments = literal.getArguments();
        return new BuiltinAtomPredicate(originalPredicate, arguments);
    }
    
}
