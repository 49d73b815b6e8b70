package com.galvaro.extensionalDB.eval;

import com.galvaro.internalapi.logic.IBuiltinLiteral;
import com.galvaro.internalapi.logic.RuleLiteral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * <p>Class to group the literals of a context to subcontexts. Positive literals are
 * grouped by the variables they share; merged groups hold at most
 * {@link #MAX_GROUP_SIZE} literals. Builtins and negative literals are then
 * attached to the groups covering their variables.</p>
 *
 */
public class LiteralGrouper {
	
	private static final int MAX_GROUP_SIZE = 5;
	
	public LiteralGrouper() {
		
	}

	/**
	 * Splits the literals into groups that can be evaluated together. Negative literals and
	 * builtins only ever join groups built from positive literals; ones that fit no group are
	 * dropped from the result.
	 */
	public List<List<Literal>> groupLiterals(Literal[] literals) {
		List<List<Literal>> results = new ArrayList<List<Literal>>();
		
		List<Literal> positive  = new ArrayList<Literal>();
		List<Literal> negatives = new ArrayList<Literal>();
		List<Literal> builtin   = new ArrayList<Literal>();
		List<Literal> fpredicate =  new ArrayList<Literal>(); 
		
		for (int i=0; i<literals.length; i++) {
			// Literals whose variable list is empty are set aside here and later join every group.
			if (((org.semanticweb.kaon2.apicore.logic.LiteralImpl)literals[i]).getVariables().size()==0) {
				fpredicate.add(literals[i]);
				// With singleStep set, a literal falls through every branch and the loop stops
				// after the first one.
				if (!ExecutionFlags.singleStep)
					continue;
			}
			
			if (literals[i] instanceof IBuiltinLiteral) {
				builtin.add(literals[i]);
				if (!ExecutionFlags.singleStep)
					continue;
			}

			if (literals[i].isPositive()) {
				positive.add(literals[i]);
				if (ExecutionFlags.singleStep)
					negatives.add(literals[i]);
			}			
			else
				negatives.add(literals[i]);
			
			if (ExecutionFlags.singleStep)
				break;				
		}
		
		// grouping positive literals to multiple sets of literals
		Map<List<Variable>,List<Literal>> groups = buildGroups(positive);

		// builtins with fully bound arguments can be fully resolved in a group
		List<Literal> coveredLiterals = selectCoveredLiterals(groups, builtin);

		// builtins with single variables which are attachable to groups in the same rule. 
		List<Literal> attachable = selectAttachable(groups, builtin, coveredLiterals);
		// The attachable builtins go into coveredLiterals after selection; selectAttachable reads
		// that list to skip builtins that are already covered.
		coveredLiterals.addAll(attachable);

		// negative literals
		collectUnattached(groups, negatives);

		// literals without variables hold for every group
		collectUnattached(groups, fpredicate);

		for (List<Variable> group: groups.keySet()) {
			List<Literal> literalsLocal = groups.get(group);
			results.add(literalsLocal);
			if (ExecutionFlags.singleStep)
				break;
		}
		
		// TODO not attached negatives and builtins

        return results;
	}
	
	private List<Literal> selectAttachable(Map<List<Variable>, List<Literal>> groups, List<Literal> builtin, List<Literal> coveredLiterals) {
		// builtins with single variables which are attachable to groups in the same rule. 
		List<Literal> attachable = new ArrayList<Literal>();
		for (int i=0; i<builtin.size(); i++) {
			Literal literal = builtin.get(i);
			if (!coveredLiterals.contains(builtin.get(i))
					&& RuleTranslator.isTypedPredicate(literal.getPredicateSymbol().getName(), literal.getPredicateSymbol().getArity())
					&& attachToGroup(literal, groups)) {
				attachable.add(literal);
			}
			if (ExecutionFlags.singleStep)
				break;				
		}

		return attachable;
	}

	private boolean attachToGroup(Literal literal, Map<List<Variable>, List<Literal>> groups) {
		boolean found = false;
		List<Variable> variables = ((RuleLiteral)literal).getVariables();
		for (List<Variable> group: groups.keySet()) {
			// Only the first variable of the builtin is checked, so a typed predicate joins every
			// group that holds its first argument, even more than one group.
			if (containsVariable(variables.get(0), group)) {		
				groups.get(group).add(literal); 
				found = true;
				if (ExecutionFlags.singleStep)
					break;				
			}			
		}
		return found;
	}

	
    private Map<List<Variable>, List<Literal>> buildGroups(List<Literal> positive) {              
	    Map<List<Variable>, List<Literal>> linksMap   = new HashMap<List<Variable>,List<Literal>>();
	    Map<List<Variable>, List<Literal>> groups   = new HashMap<List<Variable>,List<Literal>>();
	    
	    // organize literals by variables
	    for (int i=0; i<positive.size(); i++) {
	    	List<Variable> vars = ((org.semanticweb.kaon2.apicore.logic.LiteralImpl)positive.get(i)).getVariables();
		    List<Literal> literals = null;
			if(!linksMap.containsKey(vars)) {
				literals = new ArrayList<Literal>();
				literals.add(positive.get(i));
				linksMap.put(vars, literals);
			} else {
			    literals = linksMap.get(vars);
			    literals.add(positive.get(i));
			    // Removing and putting back the key keeps the same list object, so the map entry
			    // ends up unchanged.
			    linksMap.remove(vars);
			    linksMap.put(vars, literals);
			}
			if (ExecutionFlags.singleStep)
				break;
	    }
	    
	    // merge groups sharing variables until every group is moved to the result
		while (linksMap.size()>0) {
			// merge the first group with a connected group or move it to the result
			mergeSmallestGroup(linksMap, groups);
		
			// move full groups with MAX_GROUP_SIZE or more literals to the result
			Iterator<List<Variable>> iter2 = linksMap.keySet().iterator();
			List<List<Variable>> toRemove = new ArrayList<List<Variable>>();
			while (iter2.hasNext()) {
			    List<Variable> key2 = iter2.next();
			    List<Literal> values2 = linksMap.get(key2);
			    // Groups that reach MAX_GROUP_SIZE leave linksMap so they are not picked for
			    // further merges. For example, entries holding 3 and 2 literals merge into 5,
			    // which is then moved out.
			    if (values2.size()<MAX_GROUP_SIZE) {
			    	continue;
			    }
			    groups.put(key2, linksMap.get(key2));
			    toRemove.add(key2);
			    if (ExecutionFlags.singleStep)
			    	break;			
			}
			for (int i=0; i<toRemove.size(); i++) {
			    linksMap.remove(toRemove.get(i));				
				if (ExecutionFlags.singleStep)
					break;
			}
	
			if (ExecutionFlags.singleStep)
				break;
		}
		
		return groups;
	}

	/*
	 * merges the first group with a group sharing a variable if the merged group
	 * does not exceed MAX_GROUP_SIZE, otherwise moves it to the result map
	 */
	private void mergeSmallestGroup(Map<List<Variable>, List<Literal>> groups, Map<List<Variable>, List<Literal>> result) {
		Iterator<List<Variable>> iter = groups.keySet().iterator();
		// The caller only invokes this while the map is non-empty, so next() always has an
		// element. The "first" entry depends on HashMap iteration order.
		List<Variable> key = iter.next();
	    List<Literal> values = groups.get(key);

		// find merge candidates and do the merge
		while(iter.hasNext()) {
 		    List<Variable> key2 = iter.next();
		    List<Literal> values2 = groups.get(key2);
		    if (!sharesVariable(key2, key) || values.size()+values2.size()>MAX_GROUP_SIZE) {
		    	continue;
		    } else {
			    // key2 is removed before addAll because changing a list changes its hashCode. A
			    // key changed in place would be lost in the HashMap.
			    groups.remove(key2);
			    // The merged key may hold the same variable twice. That does no harm, because keys
			    // are only checked with contains.
			    key2.addAll(key);
			    values2.addAll(values);
			    groups.put(key2, values2);
			    groups.remove(key);
			    return;
		    }
		}
		
		// no merge found move group to non candidate map
	    groups.remove(key);
	    result.put(key, values);
	}

	
	private boolean sharesVariable(List<Variable> a, List<Variable> b) {
	    for (int j=0;j<b.size();j++) {
	    	if (containsVariable(b.get(j), a))
	    		return true;
			if (ExecutionFlags.singleStep)
				break;		
	    }
	    return false;
	}

	private boolean containsAllVariables(List<Variable> a, List<Variable> b) {
	    for (int j=0;j<b.size();j++) {
	    	if (!containsVariable(b.get(j), a))
	    		return false;
			if (ExecutionFlags.singleStep)
				break;		
	    }
	    return true;		
	}

	private boolean containsVariable(Variable v, List<Variable> vars) {		
		return vars.contains(v);
	}

	private List<Literal> selectCoveredLiterals(Map<List<Variable>, List<Literal>> groups, List<Literal> builtin) {
		List<Literal> coveredLiterals = new ArrayList<Literal>();
		
		for (int i=0; i<builtin.size(); i++) {
			Literal literal = builtin.get(i);
			if (RuleTranslator.isListedPredicate(literal.getPredicateSymbol().getName(), literal.getPredicateSymbol().getArity())
					&& attachCovered(literal, groups)) {
				coveredLiterals.add(literal);
			}
			if (ExecutionFlags.singleStep)
				break;				
		}
		return coveredLiterals;
	}

	/*
	 * puts the literal into every group holding all its variables, then merges the groups 
	 * holding its variables, as builtins with multiple bound variables need all arguments to be bound  
	 */
	private boolean attachCovered(Literal literal, Map<List<Variable>, List<Literal>> groups) {
		boolean found = false;
		List<Variable> variables = ((RuleLiteral)literal).getVariables();
		for (List<Variable> group: groups.keySet()) {
			// containsAllVariables(group, variables) checks that every variable of the builtin is
			// in the group.
			if (!containsAllVariables(group, variables))
				continue;
			groups.get(group).add(literal); 
			found = true;
			if (ExecutionFlags.singleStep)
				break;				
		}

		// merge the groups holding the literal's variables
		boolean okay = mergeGroupsFor(groups, variables, literal);
		
		return found || okay;
	}

    /*
     * merges all groups holding one of the variables into a single group containing the literal;
     * fails if a variable is not held by any group
     */
	private boolean mergeGroupsFor(Map<List<Variable>, List<Literal>> groups,
			List<Variable> variables, Literal literal) {

		List<List<Variable>> groupsToMerge = new ArrayList<List<Variable>>();
		
		for (int i=0; i<variables.size(); i++) {
			List<Variable> group = findGroupKey(variables.get(i), groups);
			// If any variable belongs to no group, nothing is merged and the map is left
			// unchanged.
			if (group == null) { // one variable not bound, no featured group to merge
				return false;
			}
			if (!groupsToMerge.contains(group))
				groupsToMerge.add(group);
			if (ExecutionFlags.singleStep)
				break;
		}
		
		List<Literal> newLiterals = new ArrayList<Literal>();
		List<Variable> newVariables = new ArrayList<Variable>();
		for (int i=0; i<groupsToMerge.size(); i++) {
			newLiterals.addAll(groups.get(groupsToMerge.get(i)));
			newVariables.addAll(groupsToMerge.get(i));			
			groups.remove(groupsToMerge.get(i));
			if (ExecutionFlags.singleStep)
				break;
		}
		// This check stops attachCovered from adding the builtin a second time when a merged group
		// already held it.
		if (!newLiterals.contains(literal))
			newLiterals.add(literal);
		groups.put(newVariables, newLiterals);
		
		return true;
	}

	private List<Variable> findGroupKey(Variable v,	Map<List<Variable>, List<Literal>> groups) {
		for (List<Variable> variables: groups.keySet()) {
			if (containsVariable(v, variables))
				return variables;
		}
		return null;
	}

	private List<Literal> collectUnattached(Map<List<Variable>, List<Literal>> groups, List<Literal> negatives) {
		List<Literal> unattached = new ArrayList<Literal>();
		for (int i=0; i<negatives.size(); i++) {
			List<Variable> variables = ((org.semanticweb.kaon2.apicore.logic.LiteralImpl)negatives.get(i)).getVariables();
			boolean attached = false;
			for (List<Variable> group: groups.keySet()) {
				// A negative literal joins every group that contains all of its variables.
				// Literals with no variables match every group.
				if (group.containsAll(variables)) {
					groups.get(group).add(negatives.get(i));
					attached = true;
					if (ExecutionFlags.singleStep)
						break;
				}
			}
			if (!attached) {
				unattached.add(negatives.get(i));
			}
			if (ExecutionFlags.singleStep)
				break;
		}
		// The caller ignores the returned list, so negatives that fit no group are not included in
		// the result.
		return unattached;
	}
}
