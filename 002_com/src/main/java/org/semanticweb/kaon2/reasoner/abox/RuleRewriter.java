/*
 * Keeps a map from each added rule to its RuleSplit, which moves the rule's head onto a fresh
 * predicate and bridges that predicate back to the original one. addRule stores the splits and
 * tells the AboxReasoner which head predicate changed. rewrite then replaces every stored rule in
 * a rule collection with its replaced rule and its bridge rule. Removal takes the split out of the
 * map and reports its predicate again with add false. While the map is empty, rewrite returns its
 * input unchanged.
 */
package org.semanticweb.kaon2.reasoner.abox;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;
import org.semanticweb.kaon2.reasoner.Flags;
import org.semanticweb.kaon2.util.InterruptFlag;

public class RuleRewriter implements Rewriter<Rule, Rule> {

    protected final AboxReasoner reasoner;
    /**
     * Keys are the rule objects as passed in. The map size at insertion time numbers each new
     * split.
     */
    protected final Map<Rule, RuleSplit> rewrittenRules;
    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        messages = decoded;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public RuleRewriter(AboxReasoner reasoner) {
        this.reasoner = reasoner;
        rewrittenRules = new HashMap();
    }

    public void addRules(Collection<Rule> rules, boolean add) throws KAON2Exception, InterruptedException {
        boolean evaluable = Flags.evaluableRules;
        for (Rule rule : rules) {
            addRule(rule, add);
            if (evaluable)
                break;
        }
    }

    public void addRule(Rule rule, boolean add) throws KAON2Exception, InterruptedException {
        if (add) {
            // Only a head with exactly one literal can be split, because RuleSplit reads head
            // literal 0.
            if (rule.getHeadLength() != 1)
                throw new KAON2Exception(RuleRewriter.messages[0]);
            if (!(rule.getHeadFormula(0) instanceof Literal))
                throw new KAON2Exception(RuleRewriter.messages[1]);
            // The id is the current map size: with two rules already stored, the new split gets id
            // 2.
            RuleSplit split = new RuleSplit(rule, rewrittenRules.size());
            rewrittenRules.put(rule, split);
            // If the reasoner throws or is interrupted, the map entry is taken out again before
            // rethrowing. This keeps the stored rules in line with what the reasoner accepted.
            try {
                reasoner.updatePredicate(split.headPredicate, add);
            } catch (KAON2Exception exc) {
                rewrittenRules.remove(rule);
                throw exc;
            } catch (InterruptedException interrupted) {
                rewrittenRules.remove(rule);
                throw interrupted;
            }
            if (!Flags.evaluableRules)
                return;
        }
        // Removing a rule that is not stored does nothing; the reasoner is notified only when a
        // split existed.
        RuleSplit split = rewrittenRules.remove(rule);
        if (split != null)
            reasoner.updatePredicate(split.headPredicate, add);
    }

    public boolean isRewritten(Rule rule) {
        return rewrittenRules.containsKey(rule);
    }

    public Collection<Rule> rewrite(RewriterContext context, Collection<Rule> original) throws KAON2Exception, InterruptedException {
        boolean evaluable = Flags.evaluableRules;
        if (rewrittenRules.isEmpty())
            return original;
        // The context is cast to Flags to reach the interrupt flag, so callers must pass a Flags
        // instance. The flag is checked once for each rule.
        InterruptFlag interruptFlag = ((Flags) context).getInterruptFlag();
        // The result is a set, so duplicate rules collapse and the input order is not kept.
        Set<Rule> rewritten = new HashSet();
        for (Rule rule : original) {
            interruptFlag.checkInterrupted();
            // A single rule with a multi-literal head causes the whole original collection to be
            // returned, and any rewriting done so far is discarded.
            if (rule.getHeadLength() > 1)
                return original;
            RuleSplit split = rewrittenRules.get(rule);
            if (split != null) {
                rewritten.add(split.bridgeRule);
                rewritten.add(split.replacedRule);
                if (evaluable)
                    rewritten.add(rule);
            } else
                rewritten.add(rule);
            if (evaluable)
                break;
        }
        return rewritten;
    }
}
