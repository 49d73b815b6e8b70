/*
 * Sends each axiom that is not a literal through two stages in turn: an FLogicAxiomRewriter, then
 * a RuleSplittingRewriter built with a reference to this object. Literals are copied to the output
 * without either stage. generateRuleId builds ids from a rule's axiom id plus a counter. rewrite
 * resets that counter to zero before each axiom, so numbering restarts for every input axiom.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.api.rewriter.AxiomNotTransformableException;
import com.galvaro.internalapi.logic.IRule;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Add RuleIds to F-Logic rules.
 * 
 */
public class RuleIdRewriter implements Rewriter<Axiom, Axiom> {
    private final Logger logger = Logger.getLogger(loggerName);

    private final static boolean debugEnabled = false;

    /**
     * Created with its no-argument constructor and reused for every axiom.
     */
    private  FLogicAxiomRewriter firstStage = new FLogicAxiomRewriter();
    
    /**
     * Holds a reference back to this rewriter, so it can reach the instance state, including the
     * rule counter.
     */
    private RuleSplittingRewriter secondStage = new RuleSplittingRewriter(this);
    
    /**
     * Rule number within the current axiom: reset in rewrite and read then incremented by
     * generateRuleId.
     */
    private int ruleCounter;
    
    private static final String loggerName;

    // decodes the logger name
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] buffer = chars;
        int phase;
        if (length == 1) {
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase == 0) {
                char[] target = buffer;
                int pos = index;
                while (true) {
                    char ch = target[pos];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 13;
                            break;
                        case 1:
                            key = 64;
                            break;
                        case 2:
                            key = 55;
                            break;
                        case 3:
                            key = 83;
                            break;
                        default:
                            key = 92;
                            break;
                    }
                    target[pos] = (char) (ch ^ key);
                    index++;
                    if ((limit = limit) != 0) {
                        break;
                    }
                    target = buffer;
                    pos = limit;
                }
                phase = 1;
                continue;
            }
            if ((limit = limit) <= index) {
                String s = new String(buffer).intern();
                loggerName = s;
                break;
            }
            phase = 0;
        }
    }


    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> axioms) throws KAON2Exception,
            InterruptedException {
        int breakLoops = RewriterBase.breakLoops;
        Collection<Axiom> result = new ArrayList<Axiom>();
        for (Axiom axiom : axioms) {
            // Literals bypass both stages and keep their position in the output.
            if (axiom instanceof Literal) {
                // skip literals
                result.add(axiom);
                
                if (breakLoops == 0) {
                    continue;
                }
            }
            // Reset before each axiom so that ids generated while processing it start from 0.
            ruleCounter = 0;
            Collection<Axiom> col = new ArrayList<Axiom>();
            col.add(axiom);
            // The first stage's output is the input to the splitting stage, so splitting always
            // sees already transformed axioms.
            col = firstStage.rewrite(context, col);
            col = secondStage.rewrite(context, col);
            result.addAll(col);

            if (breakLoops != 0) {
                break;
            }
        }
        
        return result;
    }

    /**
     * Accepts only an axiom that already is an IRule and returns it as a singleton. Anything else,
     * including a null axiom, fails the instanceof test and raises AxiomNotTransformableException.
     */
    public Collection<IRule> toIRules(Axiom axiom) throws AxiomNotTransformableException {
        Collection<IRule> result = new ArrayList<IRule>();
        if (axiom instanceof IRule) {
            IRule irule = (IRule)axiom;
            result.add(irule);
            return result;
        }
        throw new AxiomNotTransformableException(axiom);
    }

    /**
     * Generates a rule id from the axiom id of the given rule, suffixed with
     * the current rule number.
     * 
     * @param rule The rule
     * @return The generated rule id.
     */
    protected String generateRuleId(Rule rule) {
        // The counter's value before incrementing is appended to the axiom id's string, so
        // successive calls after a reset use 0, 1 and 2 in turn.
        String id = rule.getAxiomID().toString();
        return id + "" + ruleCounter++;
    }
}
