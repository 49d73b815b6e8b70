/*
 * Gathers the string forms of F-Logic terms from each parse tree passed to mediate into one
 * HashSet, so a repeated term is kept once and the set grows across calls. A tree that carries its
 * own term contributes that term and, unless NewFLogicStandards.shortCircuit is set, nothing more.
 * Otherwise, a rule without a head contributes the term of each body conjunct. getTerms reads the
 * accumulated set.
 */
package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.flogic.flparser.compilernodes.ExpressionNode;
import com.galvaro.flogic.flparser.compilernodes.RuleNode;
import com.galvaro.flogic.flparser.hornnodes.ConjunctNode;
import com.galvaro.flogic.flparser.parser.ParseException;
import com.galvaro.flogic.flparser.parsernodes.ParseTree;
import com.galvaro.flogic.flparser.parsernodes.RuleParseTree;
import com.galvaro.flogic.flparser.terms.FLogicTerm;
import com.galvaro.parsers.ModuleListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Collects all simple terms that appear in F-Logic rules. Subterms are
 * included.
 */
public class TermCollector implements ModuleListener {

    /** Collected termResources. */
    Set<String> terms = new HashSet<String>();

    /**
     * {@inheritDoc}
     */
    public void mediate(ParseTree parseTree) {
        // The shared static flag is read once per call, so every branch below sees the same
        // setting.
        boolean shortCircuit = NewFLogicStandards.shortCircuit;
        
        final FLogicTerm minTerm = parseTree.getTerm();
        // With the flag set, this term is added and processing also continues into the rule body.
        if (minTerm != null) {
            terms.add(minTerm.toString());
            if (!shortCircuit) {
                return;
            }
        }

        if (parseTree instanceof RuleParseTree) {
            RuleParseTree parserNode = (RuleParseTree) parseTree;
            ExpressionNode nominalNode = parserNode.getExpression();
            if (nominalNode instanceof RuleNode) {
                RuleNode ruleNode = (RuleNode) nominalNode;

                // Only headless rules are scanned; a rule with a head adds nothing here.
                if (ruleNode.getHead() == null) {
                    Iterator<ConjunctNode> bit = ruleNode.getBody().iterator();
                    while (bit.hasNext()) {
                        ConjunctNode l = bit.next();
                        FLogicTerm pt = l.getTerm();
                        if (pt != null) {
                            terms.add(pt.toString());
                        }
                        // With the flag set, only the first body conjunct is examined.
                        if (shortCircuit) {
                            break;
                        }
                    }
                } // else do nothing
            } // else do nothing
        }
    }

    /**
     * Returns the collected terms.
     * 
     * @return Collected terms as strings.
     */
    public String[] getTerms() {
        // Order follows HashSet iteration and is therefore unspecified; an empty set gives an
        // empty array.
        return terms.toArray(new String[0]);
    }

    /** 
     * {@inheritDoc}
     */
    public void moduleRead(String name) throws ParseException {
    }

    /** 
     * {@inheritDoc}
     */
    public void namespaceMappingRead(String name, String name2) throws ParseException {
    }

    /** 
     * {@inheritDoc}
     */
    public void moduleImportRead(String name) throws ParseException {
    }
}
