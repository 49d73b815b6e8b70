/*
 * Declares a rule container whose rules are added, removed and replaced by position, by rule
 * object or by axiom ID, read back singly or as an array, and examined for the query rule,
 * grounding, stratification, bottom-up evaluability, aggregation cycles and cross products. Every
 * method except setRule, clear and hasCrossProducts may throw KAON2Exception.
 */
package com.galvaro.intensionalDB;

import com.galvaro.extensionalDB.IEDB;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.utils.graph.AggregationCycle;

import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

@ExcludePublicMembers
public interface IProgram {

    public IProgram copy() throws KAON2Exception;

    /**
     * In Program this is the first rule with an empty head, or null when there is none.
     */
    public IRule getQuery() throws KAON2Exception;

    /**
     * Program collects the rules whose axiom ID is the very same object as the query's, in list
     * order.
     */
    public IRule[] getQueryRules() throws KAON2Exception;

    public boolean isGrounded(Term groundingTerm, Term variable, IEDB[] edbs)
            throws KAON2Exception;

    public IProgram getQueryWithAllQueryRules() throws KAON2Exception;

    public int size() throws KAON2Exception;

    /**
     * Program returns null when id is at least the size.
     */
    public IRule getRule(int id) throws KAON2Exception;

    public Rule addRule(Rule rule) throws KAON2Exception;

    public Rule[] addRules(Rule[] newRules) throws KAON2Exception;

    public List<Rule> addRules(Collection<? extends Axiom> newRules)
            throws KAON2Exception;

    /**
     * Program removes every rule whose axiom ID is that same object, walking from the end of the
     * list.
     */
    public void removeRule(Term axiomId) throws KAON2Exception;

    public void setRule(int id, IRule rule);

    public void removeRule(Rule ruleForRemoval) throws KAON2Exception;

    public void removeRules(Rule[] ruleForRemoval) throws KAON2Exception;

    public void removeRules(Collection<? extends Rule> ruleForRemoval)
            throws KAON2Exception;

    public IRule[] getRules() throws KAON2Exception;

    public void setRules(IRule[] rules) throws KAON2Exception;

    public void clear();

    public boolean checkIfRuleIsBottomUpEvaluable(IRule ruleToBeChecked)
            throws KAON2Exception;

    public boolean checkIfProgramContainsAggregationCycles()
            throws KAON2Exception;

    public boolean checkIfProgramIsBottomUpEvaluable() throws KAON2Exception;

    public boolean checkIfProgramIsStratified() throws KAON2Exception;

    public Collection<AggregationCycle> determineAggregationCycles()
            throws KAON2Exception;

    public boolean containsAxiomID(Object axiomID) throws KAON2Exception;

    /**
     * Unlike containsAxiomID, this matches on the toString form of each stored ID.
     */
    public boolean containsAxiomIDString(String axiomIdString)
            throws KAON2Exception;

    /**
     * Example: body p(X), q(Y) shares no variable, so it yields true; p(X), q(X) yields false.
     */
    public boolean hasCrossProducts(Rule rule);
    
}
