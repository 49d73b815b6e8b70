package org.semanticweb.kaon2.datalog.magic;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.equality.EqualityRule;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Rewrite the program using the magic set method.
 */
public class MagicRewriter {
    
    /**
     * The original program.
     */
    protected final BuiltinRegistry originalProgram;
    
    /**
     * A factory for adorned rules.
     */
    protected final AdornedRuleFactory adornedRuleFactory;
    
    /**
     * Predicate of the initial literal.
     */
    protected final Predicate predicate;
    
    /**
     * Bound positions in the initial literal.
     */
    protected final boolean[] boundPositions;
    
    /**
     * Predicate of the adorned version of the initial literal.
     */
    protected final Predicate adornedPredicate;
    
    /**
     * Create a new rewriter for the given predicate and bound positions.
     *
     * @param program the original program
     * @param adornedRuleFactory a factory for adorned rules
     * @param predicate predicate of the initial literal
     * @param boundPositions bound positions in the initial literal; length of the array determines the arity of the predicate
     */
    public MagicRewriter(BuiltinRegistry program,AdornedRuleFactory adornedRuleFactory,Predicate predicate,boolean[] boundPositions) {
        this.originalProgram=program;
        this.adornedRuleFactory=adornedRuleFactory;
        this.predicate=predicate;
        this.boundPositions=boundPositions;
        
        this.adornedPredicate=adornPredicate(this.predicate,this.boundPositions);
    }
    
    /**
     * Get the predicate of the initial literal.
     * 
     * @return predicate of the initial literal
     */
    public Predicate getPredicate2() {
        return predicate;
    }
    
    /**
     * Get the bound positions in the initial literal.
     *
     * @return bound positions in the initial literal
     */
    public boolean[] getBoundPositions() {
        return boundPositions;
    }
    
    /**
     * Get the predicate of the adorned version of the initial literal.
     *
     * @return predicate of the adorned version of the initial literal.
     */
    public Predicate getAdornedPredicate() {
        return adornedPredicate;
    }
    
    /**
     * Rewrite the program.
     *
     * @param interruptFlag a flag whose value can be monitored to determine if the thread has been cancelled
     * @param program the program to be rewritten
     * @return a collections of rules produced by the rewriter; rules in the collection contain the adorned predicate symbols
     *
     * @throws InterruptedException if the rewriting was interrupted
     * @throws KAON2Exception if the program cannot be rewritten
     */
    public Collection<Rule> rewrite(InterruptFlag interruptFlag,Collection<Rule> program) throws KAON2Exception,InterruptedException {
        RuleCollector c=new RuleCollector();
        generateRules(interruptFlag,program,new AdornedPredicate(predicate,boundPositions),c);
        processRuleGroups(c);

        return c.resultRules;
    }
    
    /**
     * Generate magic rules.
     *
     * @param program the original program to transform
     * @param initialLiteralAdornment a pair containing the adorned predicate corresponding to the initial predicate
     * @param interruptFlag a flag whose value can be monitored to determine if the thread has been cancelled
     * @param c collector that will be modified by this function
     *
     * @throws InterruptedException if the rewriting was interrupted
     * @throws KAON2Exception if a rule has a conjunctive head with more than one literal
     */
    protected void generateRules(InterruptFlag interruptFlag,Collection<Rule> program,AdornedPredicate initialLiteralAdornment,RuleCollector c) throws KAON2Exception,InterruptedException {
        Map<AdornedPredicate,AdornmentState> resultSetAdornments=new HashMap<AdornedPredicate,AdornmentState>();
        Map<AdornedPredicate,AdornmentState> pendingAdornments=new HashMap<AdornedPredicate,AdornmentState>();
        Set<AdornedPredicate> pendingNullaryAdornments=new HashSet<AdornedPredicate>();
        
        pendingAdornments.put(initialLiteralAdornment,new AdornmentState(AdornmentKind.ALL,null));
 
        // Map each predicate appearing in a rule head to all the rules that have it in the head.
        Map<Predicate,RuleHeadNode> rulesByHeadPredicate=new HashMap<Predicate,RuleHeadNode>();
        for (Rule rule : program) {
            interruptFlag.checkInterrupted();
            
            if (rule.isHeadConjunctive() && rule.getHeadLength()>1)
                throw new KAON2Exception(strings[2]);
            
            for (int headIndex=0;headIndex<rule.getHeadLength();headIndex++) {
                Predicate predicate=rule.getHeadLiteral(headIndex).getPredicate();
                RuleHeadNode rulesWithHeadPredicate=rulesByHeadPredicate.get(predicate);
                rulesByHeadPredicate.put(predicate,new RuleHeadNode(rule,headIndex,rulesWithHeadPredicate));
            }
        }
        
        // Process all rules with empty heads
        for (Rule rule : program) {
            interruptFlag.checkInterrupted();
            if (rule.getHeadLength()==0)
                processAdornedRule(adornedRuleFactory.createAdornedRule(originalProgram,rule,-1,null),rulesByHeadPredicate.keySet(),resultSetAdornments,pendingAdornments,pendingNullaryAdornments,c);
        }

        // Until there is nothing pending
        while (!pendingAdornments.isEmpty()) {
            interruptFlag.checkInterrupted();
            
            // Prefer a pending adornment with no bound positions.
            AdornedPredicate adornedPredicate;
            if (!pendingNullaryAdornments.isEmpty()) {
                Iterator<AdornedPredicate> nullaryPendingAdornemntIterator=pendingNullaryAdornments.iterator();
                adornedPredicate=nullaryPendingAdornemntIterator.next();
                nullaryPendingAdornemntIterator.remove();
            }
            else {
                adornedPredicate=pendingAdornments.keySet().iterator().next();
            }
            AdornmentState pendingAdornment=pendingAdornments.remove(adornedPredicate);
            recordState(adornedPredicate,pendingAdornment,resultSetAdornments,pendingAdornments);
            
            // If the adornment is pending only for a particular source rule, process only it
            if (pendingAdornment.kind==AdornmentKind.ONLY_SOURCE) {
                Rule rule=pendingAdornment.sourceRule;
                
                for (int headIndex=0;headIndex<rule.getHeadLength();headIndex++) {
                    Predicate headPredicate=rule.getHeadLiteral(headIndex).getPredicate();
                    if (headPredicate.equals(adornedPredicate.predicate))
                        processAdornedRule(adornedRuleFactory.createAdornedRule(originalProgram,pendingAdornment.sourceRule,headIndex,adornedPredicate.boundPositions),rulesByHeadPredicate.keySet(),resultSetAdornments,pendingAdornments,pendingNullaryAdornments,c);
                }
                
                continue;
            }
            
            // Process all rules that derive the predicate
            RuleHeadNode rulesForAdornedPredicateHead=rulesByHeadPredicate.get(adornedPredicate.predicate);
            while (rulesForAdornedPredicateHead!=null) {
                if (pendingAdornment.kind==AdornmentKind.ALL_BUT_SOURCE && pendingAdornment.sourceRule==rulesForAdornedPredicateHead.rule) {
                    // The source rule is excluded from this adornment
                }
                else {
                    processAdornedRule(adornedRuleFactory.createAdornedRule(originalProgram,rulesForAdornedPredicateHead.rule,rulesForAdornedPredicateHead.headIndex,adornedPredicate.boundPositions),rulesByHeadPredicate.keySet(),resultSetAdornments,pendingAdornments,pendingNullaryAdornments,c);
                }
                rulesForAdornedPredicateHead=rulesForAdornedPredicateHead.next;
            }
        }
    }
    
    /**
     * Record that the given adorned predicate has been processed using the given pending adornment.
     *
     * @param adornedPredicate the adorned predicate
     * @param pendingAdornment the pending adornment used to process the predicate
     * @param resultSetAdornments a storage for previously processed adornments
     * @param pendingAdornments a storage for pending adornments
     */
    protected void recordState(AdornedPredicate adornedPredicate,AdornmentState pendingAdornment,Map<AdornedPredicate,AdornmentState> resultSetAdornments,Map<AdornedPredicate,AdornmentState> pendingAdornments) {
        if (pendingAdornment.kind==AdornmentKind.ONLY_SOURCE) {
            // The remaining source rule has now been processed, so the predicate is processed completely
            AdornmentState resultSetState=resultSetAdornments.get(adornedPredicate);
            resultSetState.sourceRule=null;
            resultSetState.kind=AdornmentKind.ALL;
        }
        else {
            resultSetAdornments.put(adornedPredicate,pendingAdornment);
        }
    }
    
    /**
     * Add an adornment that needs to be processed to the agenda.
     *
     * @param adornedPredicate the adorned symbol to derive
     * @param sourceRule the rule for which the adorned predicate is in the body, or <code>null</code> if not known
     * @param resultSetAdornments a storage for previously processed adornments
     * @param pendingAdornments a storage for pending adornments
     * @param pendingNullaryAdornments a set of pending adornments that have no bound positions
     * @param isBaseLiteral should be <code>true</code> if the predicate is in the base class and <code>false</code> if it in the derived set
     */
    protected void enqueueAdornment(AdornedPredicate adornedPredicate,Rule sourceRule,Map<AdornedPredicate,AdornmentState> resultSetAdornments,Map<AdornedPredicate,AdornmentState> pendingAdornments,Set<AdornedPredicate> pendingNullaryAdornments,boolean isBaseLiteral) {
        AdornmentState resultSetAdornment=resultSetAdornments.get(adornedPredicate);
        
        if (resultSetAdornment==null) {
            AdornmentState pendingAdornment=pendingAdornments.get(adornedPredicate);
            
            if (pendingAdornment==null) {
                // Adorned predicate neither processed nor scheduled yet
                if (isBaseLiteral) {
                    // Base literal: derive it from all rules except the source rule
                    pendingAdornments.put(adornedPredicate,new AdornmentState(AdornmentKind.ALL_BUT_SOURCE,sourceRule));
                }
                else {
                    // Derived literal: derive it from all rules
                    pendingAdornments.put(adornedPredicate,new AdornmentState(AdornmentKind.ALL,null));
                }

                // Adornments without bound positions are processed first
                if (adornedPredicate.countBoundPositions()==0) {
                    pendingNullaryAdornments.add(adornedPredicate);
                }
            }
            else {
                // Adorned predicate already scheduled. Make sure that it is computed completely
                pendingAdornment.kind=AdornmentKind.ALL;
                pendingAdornment.sourceRule=null;
            }
        }
        else if (resultSetAdornment.kind==AdornmentKind.ALL_BUT_SOURCE) {
            // Adorned predicate was processed without its source rule. Schedule the source rule
            pendingAdornments.put(adornedPredicate,new AdornmentState(AdornmentKind.ONLY_SOURCE,resultSetAdornment.sourceRule));

            // Adornments without bound positions are processed first
            if (adornedPredicate.countBoundPositions()==0) {
                pendingNullaryAdornments.add(adornedPredicate);
            }
        }
    }
    
    /**
     * Process an adorned rule. New rules are put into the output collector and the adornments of the body literals are scheduled.
     *
     * @param adornedRule the adorned rule to process
     * @param derivedPredicates set of predicates that are derived by some rule in the program
     * @param resultSetAdornments a storage for previously processed adornments
     * @param pendingAdornments a storage for pending adornments
     * @param pendingNullaryAdornments a set of pending adornments that have no bound positions
     * @param c a collector for rules
     */
    protected void processAdornedRule(AdornedRule adornedRule,Set<Predicate> derivedPredicates,Map<AdornedPredicate,AdornmentState> resultSetAdornments,Map<AdornedPredicate,AdornmentState> pendingAdornments,Set<AdornedPredicate> pendingNullaryAdornments,RuleCollector c) {
        // Process derived literals
        for (int i=0;i<adornedRule.derivedBodyLiterals.length;i++) {
            AdornedBodyLiteral adornedBodyLiteral=adornedRule.derivedBodyLiterals[i];
            
            if (derivedPredicates.contains(adornedBodyLiteral.literal.getPredicate())) {
                Rule rule=buildRuleForLiteral(adornedRule,adornedBodyLiteral);
                if (rule!=null && !rule.isTautology())
                    c.addRuleByHead(rule);

                enqueueAdornment(new AdornedPredicate(adornedBodyLiteral.literal.getPredicate(),adornedBodyLiteral.boundPositions),adornedRule.sourceRule,resultSetAdornments,pendingAdornments,pendingNullaryAdornments,false);
            }
        }

        // Process base literals
        for (int i=0;i<adornedRule.baseBodyLiterals.length;i++) {
            AdornedBodyLiteral adornedBodyLiteral=adornedRule.baseBodyLiterals[i];
            Rule rule=buildRuleForLiteral(adornedRule,adornedBodyLiteral);
            if (rule!=null && !rule.isTautology())
                c.addRuleByHead(rule);
            
            enqueueAdornment(new AdornedPredicate(adornedBodyLiteral.literal.getPredicate(),adornedBodyLiteral.boundPositions),adornedRule.sourceRule,resultSetAdornments,pendingAdornments,pendingNullaryAdornments,true);
        }
        
        // Create auxiliary rule by taking the source rule and adding magics as the first literals in its body
        c.addAuxiliaryRule(buildRule(adornedRule));
    }
    
    /**
     * Build a magic rule for the adorned literal. The rule must derive the adorned literal.
     *
     * @param adornedRule the adorned rule
     * @param bodyLiteral a literal that appears in the body of the rule
     * @return the magic rule or <code>null</code> if no rule needs to be generated
     */
    protected Rule buildRuleForLiteral(AdornedRule adornedRule,AdornedBodyLiteral bodyLiteral) {
        // No magic rule is created for a symmetric equality
        if (isSymmetricEquality(adornedRule.sourceRule))
            return null;
        
        // Create an adorned head for the magic rule
        Literal newHead=adornLiteral(bodyLiteral.literal,bodyLiteral.boundPositions);
        
        // Do not generate rules with nullary heads
        if (newHead.getArity()>0) {
            int[] argumentIndices=bodyLiteral.argumentIndices;
            
            // Create a new body by merging all body literals relevant to <code>bodyLiteral</code> into single collection
            Set<Literal> newBody=new LinkedHashSet<Literal>();
            
            // Add the main magic (an adornment of the head predicate, unless it is 0-ary)
            if (adornedRule.head!=null) {
                Literal adornedHead=adornLiteral(adornedRule.head.literal,adornedRule.head.boundPositions);
                if (adornedHead.getArity()>0)
                    newBody.add(adornedHead);
            }

            // Add the derived body literals on which <code>bodyLiteral</code> depends
            for (int j=0;j<argumentIndices.length;j++) {
                AdornedBodyLiteral alb=adornedRule.derivedBodyLiterals[argumentIndices[j]];

                newBody.add(alb.literal);
            }

            // Build the final body
            Literal[] finalBodyLiterals=new Literal[ newBody.size() ];
            newBody.toArray(finalBodyLiterals);
            return KAON2Manager.factory().rule(newHead,finalBodyLiterals);
        }
        else return null;
    }
    
    protected Rule buildRule(AdornedRule adornedRule) {
        Literal[] newHead=new Literal[ adornedRule.baseBodyLiterals.length+(adornedRule.head!=null ? 1 : 0) ];
        
        // Create a new body by merging the adorned original body with all magic literals for the body (adornment of the head predicate, and magics for all derived predicates)
        Set<Literal> newAdornedBody=new LinkedHashSet<Literal>();

        // Follow additional steps if the rule head is non-empty
        if (adornedRule.head!=null) {
            newHead[0]=adornedRule.head.literal;
            Literal adornedHead=adornLiteral(adornedRule.head.literal,adornedRule.head.boundPositions);
            if (adornedHead.getArity()>0)
                newAdornedBody.add(adornedHead);
        }
        
        // Process base body literals. Add them unchanged to the new head and then add their adornment to the new body
        for (int i=0;i<adornedRule.baseBodyLiterals.length;i++) {
            AdornedBodyLiteral adornedBodyLiteral=adornedRule.baseBodyLiterals[i];
            newHead[i+(adornedRule.head!=null ? 1 : 0)]=adornedBodyLiteral.literal;
            Literal adornedLiteral=adornLiteral(adornedBodyLiteral.literal,adornedBodyLiteral.boundPositions);
            if (adornedLiteral.getArity()>0)
                newAdornedBody.add(adornedLiteral);
        }

        // Process derived body literals. Add them unchanged to the body
        for (int i=0;i<adornedRule.derivedBodyLiterals.length;i++) {
            AdornedBodyLiteral adornedBodyLiteral=adornedRule.derivedBodyLiterals[i];

            newAdornedBody.add(adornedBodyLiteral.literal);
        }

        // Create the final rule
        Literal[] newAdornedBodyArray=new Literal[ newAdornedBody.size() ];
        newAdornedBody.toArray(newAdornedBodyArray);
        Rule newAdornedRule=KAON2Manager.factory().rule(newHead,false,newAdornedBodyArray);
        
        if (KAON2Manager.toggleFlag) {
            ruleCount++;
        }
        
        return newAdornedRule;
    }
    
    /**
     * Process the rules stored in <code>c</code> and move non-subsumed rules to <code>c.resultRules</code>.
     *
     * @param c a collector that contains the rules
     */
    protected void processRuleGroups(RuleCollector c) {
        for (List<Rule> ruleCollection : c.rulesByHead.values())
            addNonSubsumedRules(c,ruleCollection);
        addNonSubsumedRules(c,c.auxiliaryRules);
    }
    
    /**
     * Move all non-subsumed rules contained in <code>ruleCollection</code> to <code>c.resultRules</code>.
     *
     * @param c a collector that contains the rules
     * @param ruleCollection a rule list stored in <code>c</code>
     */
    protected void addNonSubsumedRules(RuleCollector c,List<Rule> ruleCollection) {
        // Sort the rules by increasing size
        Collections.sort(ruleCollection,RuleSizeComparator.INSTANCE);
        
        int removeIndex=0;
        while (removeIndex<ruleCollection.size()) {
            Rule currentRule=ruleCollection.get(removeIndex);
            
            // If a subsuming rule exists then the rule is not "useful", so skip it
            if (isSubsumed(currentRule,ruleCollection,removeIndex))
                ruleCollection.remove(removeIndex);
            else {
                // The rule is useful, so include it in the final set and move on
                c.resultRules.add(currentRule);
                removeIndex++;
            }
        }
    }
    
    /**
     * Test whether <code>rule</code> is subsumed by any rule in <code>rules</code> before position <code>limit</code>
     *
     * @param rule the rule whose subsumption is being determined
     * @param rules the collection anywhere before <code>limit</code> in which we search for subsumption
     * @param limit the upper limit of the search for subsumption
     * @return <code>true</code> if the rule is subsumed by any rule in <code>rules[0...limit-1]</code> and <code>false</code> otherwise
     */
    protected boolean isSubsumed(Rule rule,List<Rule> rules,int limit) {
        for (int i=0;i<limit;i++) {
            Rule subsumingRule=rules.get(i);
            if (subsumingRule.subsumes(rule).m_subsumptionType!=Rule.SubsumptionType.NO_SUBSUMPTION)
                return true;
        }
        return false;
    }
    
    /**
     * Create an adorned version of the original predicate. For each position, 'b' is appended to the name
     * if the position is bound and 'f' if it is free.
     *
     * @param predicate the predicate to adorn
     * @param boundPositions bound positions in the adorned predicate
     * @return the adorned predicate
     */
    protected static Predicate adornPredicate(Predicate predicate,boolean[] boundPositions) {
        StringBuffer bf=new StringBuffer(strings[1]);
        bf.append(predicate.toString());
        bf.append("");
        
        int numberOfBoundPositions=0;
        if (EqualityRule.equalityPredicate.equals(predicate)) {
            if ((boundPositions[0] && !boundPositions[1]) || (boundPositions[1] && !boundPositions[0])) {
                // Equality with exactly one bound position gets a unary adorned predicate
                numberOfBoundPositions++;
                bf.append(strings[0]);
                return KAON2Manager.factory().predicateSymbol(bf.toString(),numberOfBoundPositions);
            }
        } 
        
        for (int i=0;i<boundPositions.length;i++) {
            if (boundPositions[i]) {
                numberOfBoundPositions++;
                bf.append('b');
            }
            else bf.append('f');
        }
        return KAON2Manager.factory().predicateSymbol(bf.toString(),numberOfBoundPositions);
    }
    
    /**
     * Generate an adorned version of the original literal given variable bounds.
     *
     * @param literal the literal to adorn
     * @param boundPositions bound positions in the literal
     * @return the adorned literal
     */
    protected static Literal adornLiteral(Literal literal,boolean[] boundPositions) {
        Predicate newPredicate=MagicRewriter.adornPredicate(literal.getPredicate(),boundPositions);
        Term[] boundTerms=new Term[ newPredicate.getArity() ];
        
        int index=0;
        for (int i=0;i<boundPositions.length;i++)
            if (boundPositions[i]) boundTerms[index++]=literal.getArgument(i);

        return KAON2Manager.factory().literal(true,newPredicate,boundTerms);
    }
    
    /**
     * @param rule the rule to evaluate
     * @return <code>true</code> if the rule is a symmetric equality and <code>false</code> otherwise
     */
    public static boolean isSymmetricEquality(Rule rule) {
        if (rule.getHeadLength()==1 && rule.getBodyLength()==1) {
            Literal first=rule.getHeadLiteral(0);
            Literal second=rule.getBodyLiteral(0);
            
            if (first.isPositive() && second.isPositive()) {
                if (EqualityRule.equalityPredicate.equals(first.getPredicate()) && EqualityRule.equalityPredicate.equals(second.getPredicate())) {
                    // Check the terms
                    if (first.isArgumentBoundToVariable(0) && first.isArgumentBoundToVariable(1)) {
                        if (( first.getArgument(0).equals(second.getArgument(1)) ) && ( first.getArgument(1).equals(second.getArgument(0)) ))
                            return true;
                    }
                }
            }
        }
        return false;
    }
    public static int ruleCount = 0; 
    private static final String[] strings = new String[]{"","",""};
}
