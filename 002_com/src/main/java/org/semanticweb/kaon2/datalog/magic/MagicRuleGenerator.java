package org.semanticweb.kaon2.datalog.magic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.BuiltinRegistry;
import org.semanticweb.kaon2.datalog.LiteralMatcher;
import org.semanticweb.kaon2.datalog.equality.EqualityRule;

/**
 * Implements adornment creation according to a heuristic, and performs the
 * equality rewriting for rules that represent symmetric equality.
 * <p>
 * 
 * The implementation is stateful, but it is assumed that instances are not shared
 * between different rewritings and the methods are called in a predefined order.
 */
public class MagicRuleGenerator implements AdornedRuleFactory {
	// this set is used to keep track of the predicates that have bound arguments
	protected final Set<Predicate> boundPredicates;
	
	public MagicRuleGenerator() {
		boundPredicates = new HashSet<Predicate>();
	}
	
	public AdornedRule createAdornedRule(BuiltinRegistry builtinRegistry, Rule rule, int headIndex, boolean [] headBinding) throws KAON2Exception {
		Literal headLiteral=null;
		AdornedBodyLiteral adornedHead=null;
		BindingTracker tracker=null;

		if (headIndex != -1) {
			// adorn the head literal being rewritten
			headLiteral = rule.getHeadLiteral(headIndex);
			adornedHead = new AdornedBodyLiteral(headLiteral, headBinding, new int [0]);

			// pass down the information about bindings from the head to the body
			tracker = new BindingTracker(headLiteral, headBinding);
		}
		else {
			tracker = new BindingTracker(null, null);
		}

		// we need to adorn all body literals
		AdornedBodyLiteral [] adornedBody = new AdornedBodyLiteral [rule.getBodyLength()];
		
		// initialize the list of unadorned body literals and the respective binding arrays
		List<Literal> literals = new ArrayList<Literal>(rule.getBodyLength());
		List<boolean []> bindings = new ArrayList<boolean []>(rule.getBodyLength());
		for (int index=0; index<rule.getBodyLength(); ++index) {
			Literal bodyLiteral = rule.getBodyLiteral(index);
			literals.add(bodyLiteral);
			bindings.add(new boolean [bodyLiteral.getArity()]);
		}
		
		// add them one at a time, to the left of the body
		int bodyIndex=0;
		while (!literals.isEmpty()) {
			int chosenIndex=-1;
			int chosenPriority=Integer.MIN_VALUE;

			// find a literal to pick from the list of remaining body literals
			for (int index=0; index<literals.size(); ++index) {
				// we select the literal with the highest priority
				Literal literal = literals.get(index);
				boolean [] literalBinding = bindings.get(index);
				
				int priority = estimateCost(builtinRegistry, literal, literalBinding, tracker);

				if (chosenIndex==-1 || priority>chosenPriority) {
					chosenIndex=index;
					chosenPriority=priority;
				}
			}

			// remove the literal and the corresponding binding array
			Literal literal = literals.remove(chosenIndex);
			boolean [] literalBinding = bindings.remove(chosenIndex);
			
			// if the rule is tagged as coming from a symmetric equality, the binding is fixed
			// to the first argument only
			if (MagicRewriter.isSymmetricEquality(rule)) {
				adornedBody[bodyIndex++] = tracker.createAdornedLiteral(literal, literalBinding, false);
				tracker.addLiteral(literal);
				literalBinding[0]=true;
				literalBinding[1]=false;
			}
			else {
				// no symmetric equality here
				literal = rewriteEqualityLiteral(literal, literalBinding);
				
				// we pass down the binding information to the newly created literal
				adornedBody[bodyIndex++] = tracker.createAdornedLiteral(literal, literalBinding, false);

				tracker.addLiteral(literal);				
			}
			
			recordBoundPredicate(literal, literalBinding);
		}

		// we need to adorn all head literals except the one that is the subject of rewriting
		AdornedBodyLiteral [] adornedOtherHeads = null;

		// if no head is being rewritten, no other head literals are adorned
		if (adornedHead==null) adornedOtherHeads = new AdornedBodyLiteral [0];
		                  else adornedOtherHeads = new AdornedBodyLiteral [rule.getHeadLength()-1];

		// adorn the remaining head literals
		int headIndex2=0;
		for (int headIndex1=0; headIndex1<rule.getHeadLength(); ++headIndex1) {
			if (headIndex1!=headIndex) {
				Literal literal = rule.getHeadLiteral(headIndex1);
				boolean [] literalBinding = new boolean [literal.getArity()];
				tracker.markBoundArguments(literal, literalBinding, true);
				literal = rewriteEqualityLiteral(literal, literalBinding);
				adornedOtherHeads[headIndex2] = tracker.createAdornedLiteral(literal, literalBinding, true);
				recordBoundPredicate(literal, literalBinding);
				++headIndex2;
			}
		}

		// create the adorned rule
		return new AdornedRule(rule, adornedHead, adornedBody, adornedOtherHeads);
	}
	
	protected void recordBoundPredicate(Literal literal, boolean [] literalBinding) {
		for (int index=0; index<literalBinding.length; ++index)
			if (literalBinding[index]) {
				// the predicate has a bound argument - we record and exit
				boundPredicates.add(literal.getPredicate());
				return;
			}
	}
	
	protected Literal rewriteEqualityLiteral(Literal literal, boolean [] literalBinding) {
		// if we are dealing with the equality predicate and unbound on the first argument, swap the arguments
		if (EqualityRule.equalityPredicate.equals(literal.getPredicate()) &&
				!literalBinding[0] && literalBinding[1]) {

			// swap around the bindings
			literalBinding[0]=true;
			literalBinding[1]=false;

			// swap around the arguments
			Term [] args={ literal.getArgument(1), literal.getArgument(0) };
			
			return KAON2Manager.factory().literal(literal.isPositive(), EqualityRule.equalityPredicate, args);
		}
		
		return literal;
	}

	protected int estimateCost(BuiltinRegistry builtinRegistry, Literal literal, boolean [] literalBinding, BindingTracker bindingTracker) throws KAON2Exception {
		// find out how many bound variables from the entire rule are affected by this literal
		int boundVariableCount = bindingTracker.markBoundArguments(literal, literalBinding, false);
		
		// if the literal is negative, it should always go last
		if (!literal.isPositive()) return -10000;
		
		// positive equality literal
		Predicate predicate = literal.getPredicate();
		if (EqualityRule.equalityPredicate.equals(predicate)) {
			// if unbound, negative priority
			if (boundVariableCount==0) return -10;
			
			// if both arguments are bound, keep only the first one bound
			if (literalBinding[0] && literalBinding[1]) {
				literalBinding[1]=false;
				return 1;
			}
			
			return boundVariableCount;
		}
		
		// non-equality, regular predicate
		
		// if the predicate already occurs with bound arguments, we 
		// mark all arguments as unbound 

		if (boundPredicates.contains(predicate)) {
			for (int index=literalBinding.length-1; index>=0; --index)
				literalBinding[index]=false;
			return boundVariableCount;
		}
		
		// find out if there is a matcher registered for the current literal
		LiteralMatcher matcher = builtinRegistry.findMatcher(predicate);
		int priority = (matcher==null)
						? boundVariableCount
						: Math.min(matcher.matchLiteral(literal, literalBinding), boundVariableCount);

		return priority;
	}
}
