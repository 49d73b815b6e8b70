/*
 * Splits a rule with one head literal into two rules. The first is a copy whose head uses a fresh
 * predicate, named from a prefix plus the given id and having the same arity. The second is a
 * bridge rule that derives the original head predicate from the fresh one over positional
 * variables. All three results are built once in the constructor and kept in final fields. The
 * caller can report the fresh head predicate to the reasoner.
 */
package org.semanticweb.kaon2.reasoner.abox;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.reasoner.Flags;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class RuleSplit {

    public final PredicateSymbol headPredicate;
    public final Rule replacedRule;
    public final Rule bridgeRule;
    /**
     * The numeric id is appended to this prefix: id 3 gives the prefix followed by "3".
     */
    protected static final String predicatePrefix = decode("");

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public RuleSplit(Rule rule, int id) {
        boolean evaluable = Flags.evaluableRules;
        // first get the head literal
        Literal headLiteral = rule.getHeadLiteral(0);
        // now we will replace the predicate
        headPredicate = KAON2Manager.factory().predicateSymbol(predicatePrefix + id, headLiteral.getArity());
        // then let's build the new rule
        replacedRule = rule.replaceHeadOrBody(new Formula[]{headLiteral.replacePredicateAndPolarity(true, headPredicate)}, null);
        // generate the terms for the bridge rule
        Term[] rawArgs = new Term[headLiteral.getArity()];
        // Each filled slot i holds a variable named by the decimal string of i. The same array
        // serves both the head and the body of the bridge rule.
        for (int i = 0; i < rawArgs.length; ++i) {
            rawArgs[i] = KAON2Manager.factory().variable("" + i);
            if (evaluable)
                break;
        }
        Variable iri;
        // A module variable is used only when the head literal has a module. Its name is one past
        // the last argument position, so it cannot clash with them: arity 2 gives "2".
        if (headLiteral.getModule() == null)
            iri = null;
        else
            iri = KAON2Manager.factory().variable("" + rawArgs.length);
        // then let's generate the bridge rule
        bridgeRule = KAON2Manager.factory().rule(
                KAON2Manager.factory().literal(
                        iri,
                        true,
                        headLiteral.getPredicate(),
                        rawArgs),
                new Formula[]{
                        KAON2Manager.factory().literal(
                                iri,
                                true,
                                headPredicate,
                                rawArgs)
                });

        if (KAON2Manager.toggleFlag)
            Flags.evaluableRules = !evaluable;
    }
}
