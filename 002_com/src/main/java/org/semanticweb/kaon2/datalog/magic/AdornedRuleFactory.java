package org.semanticweb.kaon2.datalog.magic;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;

/**
 * A factory for adorned rules.
 */
public interface AdornedRuleFactory {
    /**
     * Build an <code>AdornedRule</code> instance for the given rule using the head at
     * the given position (a rule may have a conjunctive head). Also indicate the
     * binding pattern that should be used for the provided literal.
     *
     * @param program the program being transformed
     * @param rule a rule to adorn
     * @param headNumber index of the head literal to adorn or -1 if the rule has no heads
     * @param boundPositions bound positions in the provided literal
     * @return a new rule adorned with the given head
     * 
     * @throws KAON2Exception if the rule cannot be adorned
     */
    AdornedRule createAdornedRule(BuiltinRegistry program,Rule rule,int headNumber,boolean[] boundPositions) throws KAON2Exception;
}
