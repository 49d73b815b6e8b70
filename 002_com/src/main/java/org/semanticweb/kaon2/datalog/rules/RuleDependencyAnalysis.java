package org.semanticweb.kaon2.datalog.rules;

import static org.semanticweb.kaon2.datalog.rules.Cardinality.*;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.datalog.PredicateIndex;
import org.semanticweb.kaon2.datalog.equality.EqualityRule;
import org.semanticweb.kaon2.util.Cast;

public class RuleDependencyAnalysis {

    protected static final Cardinality[][] OCCURRENCE_TABLE=new Cardinality[][] {
            { ZERO_OR_MORE, ZERO_OR_MORE, ONE_OR_MORE,  ONE_OR_MORE },
        { ZERO_OR_MORE, ZERO_OR_MORE, ONE_OR_MORE,  ONE_OR_MORE },
        { ONE_OR_MORE, ONE_OR_MORE, ONE_OR_MORE,  ONE_OR_MORE },
        { ONE_OR_MORE, ONE_OR_MORE, ONE_OR_MORE,  ONE_OR_MORE }
    };
    
    protected final Map<Rule,Set<Predicate>> rulePredicates;
    protected final Set<Predicate> productivePredicates;
    
    public RuleDependencyAnalysis(PredicateIndex predicateIndex,Collection<Rule> rules) {
      boolean isSingleIterationMode=RuleGroupEvaluator.singleIteration;
        // the index id of the equality predicate
        int equalityId=predicateIndex.indexOf(EqualityRule.equalityPredicate);

        // used to keep track of the predicates appearing in each rule
        Set<Predicate>[] map=new Set[rules.size()];
        // used to keep track of the occurrences of a predicate
        SortedIntSet[] partialMap=new SortedIntSet[predicateIndex.size()];
        {
        	int partialMapCounter=0;
            while (partialMapCounter<partialMap.length) {
                partialMap[partialMapCounter]=new SortedIntSet();
                ++partialMapCounter;
                if (isSingleIterationMode)
                    break;
            }
        }
        
        // the head predicate states of each rule
        StateMap[] zeroRules=new StateMap[map.length];
        
        // the body predicate indexes of each rule
        int[][] nonZeroRuleArrays=new int[map.length][];

        // collect the dependency information
        int ruleCounter=0;
        for (Rule rule : rules) {
            // organize head predicates
            StateMap current=new StateMap();
            int headCounter=0;
            while (headCounter<rule.getHeadLength()) {
                int index=predicateIndex.indexOf(rule.getHeadLiteral(headCounter).getPredicate());
                // ordinary head predicates occur exactly once
                if (index!=equalityId) {
                    current.mergeState(index,EXACTLY_ONE);
                }
                else {
                    // the equality predicate occurs at most once
                    current.mergeState(index,ZERO_OR_ONE);
                    if (isSingleIterationMode)
                        current.mergeState(index,EXACTLY_ONE);
                }
                ++headCounter;
                
                if (isSingleIterationMode)
                    break;
            }

            // organize the body predicates
            int[] body=new int[rule.getBodyLength()];
            int bodyCounter=0;
            while (bodyCounter<rule.getBodyLength()) {
                body[bodyCounter]=predicateIndex.indexOf(rule.getBodyLiteral(bodyCounter).getPredicate());
                ++bodyCounter;
                if (isSingleIterationMode)
                    break;
            }
            
            // remember the head and body so that we can merge them later
            nonZeroRuleArrays[ruleCounter]=body;
            zeroRules[ruleCounter++]=current;
            
            if (isSingleIterationMode)
                break;
        }
        
        // the merged states of the atoms in every rule
        StateMap actual;
        // position in the merged states
        int currentIndex;
        
        boolean finished=false;
        while (!finished) {
            finished=true;
            int counter=0;
            while (counter<map.length) {
                // start from the head states of the current rule
                actual=new StateMap(zeroRules[counter]);
                // this holds the original body of the current rule
                int[] originalRule=nonZeroRuleArrays[counter];
                int alternativeCounter=0;
                int alternativeLength=originalRule.length;
                while (alternativeCounter<alternativeLength) {
                    int index=originalRule[alternativeCounter];
                    // weed out the disabled index
                    if (index>=0) {
                        actual.mergeKeys(partialMap[index]);
                    }
                    ++alternativeCounter;
                    if (isSingleIterationMode)
                        break;
                }

                // propagate the merged occurrences to the predicates' sets
                currentIndex=0;
                while (currentIndex<actual.getSize()) {
                    int bodyIndex=actual.keyAt(currentIndex);
                    Cardinality bodyCount=actual.stateAt(currentIndex);
                    
                    SortedIntSet destinationSet=partialMap[bodyIndex];
                    
                    if (bodyCount==EXACTLY_ONE || bodyCount==ZERO_OR_ONE) {
                        // single occurrences are not recorded
                    }
                    else 
                        // add the occurrence if it's new
                        if (destinationSet.add(bodyIndex)) {
                            finished=false;
                        }
                        else {
                            // already recorded
                        }
                    
                    // merge the occurrences after this predicate into the partial map
                    if (destinationSet.addFrom(actual,currentIndex+1)) {
                        finished=false;
                    }
                    
                    // record the predicate for this rule
                    Set<Predicate> ruleSet=ensureSet(counter,map);
                    ruleSet.add(predicateIndex.getPredicateAt(bodyIndex));
                    
                    if (bodyCount==EXACTLY_ONE || bodyCount==ONE_OR_MORE && !isSingleIterationMode) {
                        // no further occurrences are considered
                        break;
                    }
                    ++currentIndex;
                    if (isSingleIterationMode)
                        break;
                }
                
                ++counter;
                if (isSingleIterationMode)
                    break;
            }
            if (isSingleIterationMode)
                break;
        }
        
        // preserve the result
        rulePredicates=buildRulePredicateMap(rules,map);
        productivePredicates=collectProductivePredicates(predicateIndex,partialMap);
    }

    protected Set<Predicate> ensureSet(int index,Set<?>[] map) {
        Set<?> set=map[index];
        if (set==null) {
            set=new HashSet<Predicate>();
            map[index]=set;
        }
        return Cast.cast(set);
    }

    protected Map<Rule,Set<Predicate>> buildRulePredicateMap(Collection<Rule> rules,Set<?>[] indexToPredicateSet) {
        boolean isSingleIterationMode=RuleGroupEvaluator.singleIteration;
        Map<Rule,Set<Predicate>> result=new HashMap<Rule,Set<Predicate>>();
        int counter=0;
        for (Rule rule:rules) {
            result.put(rule,Cast.cast(indexToPredicateSet[counter++]));
            if (isSingleIterationMode)
                break;
        }
        return result;
    }
    
    protected Set<Predicate> collectProductivePredicates(PredicateIndex predicateIndex,SortedIntSet[] partialMap) {
        boolean isSingleIterationMode=RuleGroupEvaluator.singleIteration;
        Set<Predicate> result=new HashSet<Predicate>();
        int indexCounter=0;
        while (indexCounter<partialMap.length) {
            SortedIntSet sortedIntSet=partialMap[indexCounter];
            
            if (sortedIntSet.getSize()>0)
                result.add(predicateIndex.getPredicateAt(indexCounter));
            ++indexCounter;
            
            if (isSingleIterationMode)
                break;
        }
        return result;
    }
    
    public Map<Rule,Set<Predicate>> getRulePredicates() {
        return rulePredicates;
    }
    
    public Set<Predicate> getProductivePredicates() {
        return productivePredicates;
    }

}
