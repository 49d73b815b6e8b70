/*
 * Unfolds rewritable predicates: each body occurrence of a predicate that also heads some rules is
 * resolved against those defining rules, and the resolvents take the place of the rules that used
 * or defined it. rewrite passes every input rule through indexRule, which files it in headIndex
 * and bodyIndex or, if no indexable predicate remains, puts it straight into the result set.
 * saturate then takes the predicates out of bodyIndex one at a time, unregisters their rules, and
 * expands them; each resolvent goes back through indexRule, so it may be unfolded again later. The
 * indexes, recursivePredicates and freshVariableCounter are instance state that rewrite clears
 * when it finishes.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * Unfolds non-recursive rewritable predicates by resolving their body occurrences
 * with the rules defining them.
 */
public class ResultCursor implements Rewriter<Rule,Rule> {

	/**
	 * Maps each indexable predicate to the rules that have it in a head literal; rules are added
	 * by indexRule and removed by registerRule or saturate.
	 */
	protected final Map<Predicate,Set<Rule>> headIndex=new HashMap<Predicate,Set<Rule>>();
	/**
	 * Maps each indexable predicate to the rules that have it in a body literal; saturate runs
	 * until this map is empty.
	 */
	protected final Map<Predicate,Set<Rule>> bodyIndex=new HashMap<Predicate,Set<Rule>>();
	/**
	 * Predicates found in the head and body of one rule, or twice in one head; from then on
	 * indexRule never files rules under them.
	 */
	protected final Set<Predicate> recursivePredicates=new HashSet<Predicate>();
	/**
	 * Suffix counter for renamed variables; it grows across one rewrite call and rewrite resets it
	 * to 0.
	 */
	protected int freshVariableCounter;
	protected boolean includeExtended;
	protected boolean pruneEmpty;

	/**
	 * Compared with a predicate's URI in isGuardPredicate to recognise guard literals.
	 */
	private static final String guardPredicateUri;
	static {
		// Derives guardPredicateUri by XOR-ing each character of the literal with a key chosen by
		// its index modulo 5, then interns the result.
		char[] chars="".toCharArray();
		for (int i=0;i<chars.length;i++) {
			int key;
			switch (i%5) {
				case 0:
					key=37;
					break;
				case 1:
					key=49;
					break;
				case 2:
					key=61;
					break;
				case 3:
					key=43;
					break;
				default:
					key=10;
					break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		guardPredicateUri=new String(chars).intern();
	}
	
	public ResultCursor() {
	}
	
	public void setIncludeExtended(boolean includeExtended) {
		this.includeExtended=includeExtended;
	}
	
	public void setPruneEmpty(boolean pruneEmpty) {
		this.pruneEmpty=pruneEmpty;
	}
	
	protected void saturate(InterruptFlag interruptFlag,Set<Rule> rules) throws InterruptedException {
		// Pre-pass: predicates with no defining rules or no users lose both index entries, while
		// predicates with more than one user and more than one definition keep their rules
		// unexpanded in the result.
		if (pruneEmpty) {
			for (Iterator<Map.Entry<Predicate,Set<Rule>>> ruleIterator=bodyIndex.entrySet().iterator();ruleIterator.hasNext();) {
				interruptFlag.checkInterrupted();
				Map.Entry<Predicate,Set<Rule>> entry=ruleIterator.next();
				Set<Rule> headRules=headIndex.get(entry.getKey());
				if (headRules==null || headRules.isEmpty() || entry.getValue().isEmpty()) {
					headIndex.remove(entry.getKey());
					ruleIterator.remove();
					continue;
				}
				// Expanding such a predicate would give users times definitions resolvents, for
				// example 3 × 4 = 12, so these rules are copied to the result as they are.
				if (entry.getValue().size()>1 && headRules.size()>1) {
					rules.addAll(entry.getValue());
					rules.addAll(headRules);
					ruleIterator.remove();
				}
			}
		}
		while (!bodyIndex.isEmpty()) {
			interruptFlag.checkInterrupted();
			// Takes any remaining predicate; the order depends on HashMap iteration.
			Predicate predicate=bodyIndex.keySet().iterator().next();
			Set<Rule> occurrencesInBody=bodyIndex.remove(predicate);
			Set<Rule> occurrencesInHead=headIndex.remove(predicate);
			// Unregistering every user and definition first removes them from the indexes under
			// their other predicates too, so they are not visited again under another key.
			for (Iterator<Rule> ruleIterator1=occurrencesInBody.iterator();ruleIterator1.hasNext();)
				registerRule(ruleIterator1.next());
			if (occurrencesInHead!=null) {
				for (Iterator<Rule> ruleIterator1=occurrencesInHead.iterator();ruleIterator1.hasNext();)
					registerRule(ruleIterator1.next());
				// If the predicate was marked recursive after it was indexed, its users and
				// definitions are unregistered without being expanded.
				if (!recursivePredicates.contains(predicate)) {
					for (Iterator<Rule> ruleIterator1=occurrencesInBody.iterator();ruleIterator1.hasNext();) {
						Rule rule=ruleIterator1.next();
						expandPredicateOccurrences(rule,predicate,occurrencesInHead,rules);
					}
				}
			}
		}
	}
	
	/**
	 * Files the rule under each non-recursive rewritable predicate in its head and body; a rule
	 * filed under none of them counts as finished and goes into ready.
	 */
	protected void indexRule(Rule rule,Set<Rule> ready) {
		Set<Predicate> bodyPredicates=new HashSet<Predicate>();
		for (int bodyIndex=0;bodyIndex<rule.getBodyLength();bodyIndex++) {
			Formula bodyFormula=rule.getBodyFormula(bodyIndex);
			if (bodyFormula instanceof Literal) {
				Predicate predicate=((Literal)bodyFormula).getPredicate();
				if (isRewritable(predicate)) bodyPredicates.add(predicate);
			}
		}
		Set<Predicate> headPredicates=new HashSet<Predicate>();
		for (int headIndex=0;headIndex<rule.getHeadLength();headIndex++) {
			Formula headFormula=rule.getHeadFormula(headIndex);
			if (headFormula instanceof Literal) {
				Predicate predicate=((Literal)headFormula).getPredicate();
				if (isRewritable(predicate)) {
					// A predicate in both head and body, or in two head literals, is marked
					// recursive, e.g. p(x) :- p(y) or p(x) ∨ p(y) :- q(x).
					if (bodyPredicates.contains(predicate) || headPredicates.contains(predicate))
						recursivePredicates.add(predicate);
					else
						headPredicates.add(predicate);
				}
			}
		}
		boolean indexed=false;
		for (Iterator<Predicate> predicateIterator=headPredicates.iterator();predicateIterator.hasNext();) {
			Predicate predicate=predicateIterator.next();
			if (!recursivePredicates.contains(predicate)) {
				indexed=true;
				addToIndex(predicate,rule,headIndex);
			}
		}
		for (Iterator<Predicate> predicateIterator=bodyPredicates.iterator();predicateIterator.hasNext();) {
			Predicate predicate=predicateIterator.next();
			if (!recursivePredicates.contains(predicate)) {
				indexed=true;
				addToIndex(predicate,rule,bodyIndex);
			}
		}
		if (!indexed) ready.add(rule);
	}
	
	/**
	 * Creates the rule set for a predicate on first use, so every key in an index maps to a set.
	 */
	protected void addToIndex(Predicate predicate,Rule rule,Map<Predicate,Set<Rule>> index) {
		Set<Rule> indexSet=index.get(predicate);
		if (indexSet==null) {
			indexSet=new HashSet<Rule>();
			index.put(predicate,indexSet);
		}
		indexSet.add(rule);
	}
	
	/**
	 * Removes the rule from the body and head indexes.
	 */
	protected void registerRule(Rule rule) {
		for (int bodyIndex=0;bodyIndex<rule.getBodyLength();bodyIndex++) {
			Formula bodyFormula=rule.getBodyFormula(bodyIndex);
			if (bodyFormula instanceof Literal) {
				Predicate predicate=((Literal)bodyFormula).getPredicate();
				if (isRewritable(predicate))
					removeFromIndex(predicate,rule,this.bodyIndex);
			}
		}
		for (int headIndex=0;headIndex<rule.getHeadLength();headIndex++) {
			Formula headFormula=rule.getHeadFormula(headIndex);
			if (headFormula instanceof Literal) {
				Predicate predicate=((Literal)headFormula).getPredicate();
				if (isRewritable(predicate))
					removeFromIndex(predicate,rule,this.headIndex);
			}
		}
	}
	
	/**
	 * Drops the predicate's key once its last rule is gone, which lets saturate stop when
	 * bodyIndex becomes empty.
	 */
	protected void removeFromIndex(Predicate predicate,Rule rule,Map<Predicate,Set<Rule>> index) {
		Set<Rule> indexSet=index.get(predicate);
		if (indexSet!=null) {
			indexSet.remove(rule);
			if (indexSet.isEmpty()) index.remove(predicate);
		}
	}
	
	/**
	 * Records every body position that uses the predicate, so that all of them are unfolded
	 * together in one resolvent.
	 */
	protected void expandPredicateOccurrences(Rule target,Predicate predicate,Set<Rule> predicateDefinitions,Set<Rule> ready) {
		List<Integer> predicateOccurrences=new ArrayList<Integer>();
		for (int bodyLiteralIndex=0;bodyLiteralIndex<target.getBodyLength();bodyLiteralIndex++) {
			Formula bodyFormula=target.getBodyFormula(bodyLiteralIndex);
			if (bodyFormula instanceof Literal && predicate.equals(((Literal)bodyFormula).getPredicate()))
				predicateOccurrences.add(bodyLiteralIndex);
		}
		Rule[] currentCombination=new Rule[predicateOccurrences.size()];
		int[] positionsInBody=new int[predicateOccurrences.size()];
		for (int i=0;i<predicateOccurrences.size();i++)
			positionsInBody[i]=predicateOccurrences.get(i);
		enumerateCombinations(target,predicateDefinitions,currentCombination,positionsInBody,0,ready);
	}
	
	/**
	 * Builds the Cartesian product of definitions, one per occurrence, by recursion over
	 * currentCombinationIndex; 2 occurrences and 3 definitions give 3 × 3 = 9 calls to
	 * unifyCombination.
	 */
	protected void enumerateCombinations(Rule target,Set<Rule> predicateDefinitions,Rule[] currentCombination,int[] positionsInBody,int currentCombinationIndex,Set<Rule> ready) {
		if (currentCombinationIndex==currentCombination.length) {
			unifyCombination(target,currentCombination,positionsInBody,ready);
			return;
		}
		for (Iterator<Rule> predicateDefinitionIterator=predicateDefinitions.iterator();predicateDefinitionIterator.hasNext();) {
			currentCombination[currentCombinationIndex]=predicateDefinitionIterator.next();
			enumerateCombinations(target,predicateDefinitions,currentCombination,positionsInBody,currentCombinationIndex+1,ready);
		}
	}
	
	/**
	 * Binds target body variables to the non-variable terms in the first matching head literal of
	 * each chosen definition, and gives up on a conflict; for example a body p(x,x) against a head
	 * p(a,b) binds x to a, then finds b and yields no resolvent.
	 */
	protected void unifyCombination(Rule target,Rule[] currentCombination,int[] positionsInBody,Set<Rule> ready) {
		Map<Variable,Term> substitution=new HashMap<Variable,Term>();
		int[] positionsInHead=new int[currentCombination.length];
		boolean nonConjunctivePresent=false;
		for (int currentCombinationIndex=0;currentCombinationIndex<currentCombination.length;currentCombinationIndex++) {
			Literal bodyLiteral=target.getBodyLiteral(positionsInBody[currentCombinationIndex]);
			Predicate predicate=bodyLiteral.getPredicate();
			Rule possibleSubstitute=currentCombination[currentCombinationIndex];
			if (!possibleSubstitute.isHeadConjunctive()) nonConjunctivePresent=true;
			// Only the first head literal whose predicate matches is used, and its position is
			// kept in positionsInHead.
			for (int headIndex=0;headIndex<possibleSubstitute.getHeadLength();headIndex++) {
				Literal headLiteral=possibleSubstitute.getHeadLiteral(headIndex);
				if (predicate.equals(headLiteral.getPredicate())) {
					positionsInHead[currentCombinationIndex]=headIndex;
					for (int termIndex=0;termIndex<predicate.getArity();termIndex++) {
						Term headTerm=headLiteral.getArgument(termIndex);
						if (!(headTerm instanceof Variable)) {
							Term bodyTerm=bodyLiteral.getArgument(termIndex);
							if (bodyTerm instanceof Variable) {
								Variable bodyVariable=(Variable)bodyTerm;
								Term previousBinding=substitution.get(bodyVariable);
								if (previousBinding==null)
									substitution.put(bodyVariable,headTerm);
								else if (!previousBinding.equals(headTerm))
									return;
							}
							else if (!bodyTerm.equals(headTerm))
								return;
						}
					}
					break;
				}
			}
		}
		Set<Literal> substitutedHead=new LinkedHashSet<Literal>();
		for (int headIndex=0;headIndex<target.getHeadLength();headIndex++)
			substitutedHead.add(substituteLiteral(target.getHeadLiteral(headIndex),substitution));
		// A disjunctive definition makes the resolvent disjunctive, so a conjunctive head with
		// several literals is first split into one rule per head literal.
		if (nonConjunctivePresent && target.isHeadConjunctive() && substitutedHead.size()>1) {
			for (Iterator<Literal> headIterator=substitutedHead.iterator();headIterator.hasNext();) {
				Literal headLiteral=headIterator.next();
				Set<Literal> conjunctHead=new LinkedHashSet<Literal>();
				conjunctHead.add(headLiteral);
				Rule resolvent=buildResolvent(target,currentCombination,positionsInBody,substitution,conjunctHead,nonConjunctivePresent);
				if (resolvent!=null) indexRule(resolvent,ready);
			}
			return;
		}
		Rule resolvent=buildResolvent(target,currentCombination,positionsInBody,substitution,substitutedHead,nonConjunctivePresent);
		if (resolvent!=null) indexRule(resolvent,ready);
	}
	
	/**
	 * Copies the target body under the substitution, replaces each unfolded literal with the body
	 * of its definition, and returns null if a definition does not fit or the result would be a
	 * tautology.
	 */
	protected Rule buildResolvent(Rule target,Rule[] currentCombination,int[] positionsInBody,Map<Variable,Term> substitution,Set<Literal> head,boolean nonConjunctivePresent) {
		Set<Literal> body=new LinkedHashSet<Literal>();
		Set<Variable> bodyVariables=new HashSet<Variable>();
		List<Literal> guardLiterals=new ArrayList<Literal>();
		for (int bodyIndex=0;bodyIndex<target.getBodyLength();bodyIndex++) {
			Literal bodyLiteral=substituteLiteral(target.getBodyLiteral(bodyIndex),substitution);
			int elementIndex=indexOfPosition(bodyIndex,positionsInBody);
			if (elementIndex==-1)
				collectLiteral(bodyLiteral,body,bodyVariables,guardLiterals);
			else if (!resolveAgainstHead(bodyLiteral,currentCombination[elementIndex],head,body,bodyVariables,guardLiterals))
				return null;
		}
		// guard literals are dropped when their variable already occurs in another body literal
		for (Iterator<Literal> guardLiteralIterator=guardLiterals.iterator();guardLiteralIterator.hasNext();) {
			Literal guardLiteral=guardLiteralIterator.next();
			// A guard literal is dropped only if its single variable also occurs in a literal that
			// is not a guard.
			if (bodyVariables.contains(guardLiteral.getArgumentVariable(0))) body.remove(guardLiteral);
		}
		// A literal that is in both head and body makes the rule trivially true, so no rule is
		// returned.
		if (intersects(head,body))
			return null;
		Literal[] headArray=new Literal[head.size()];
		head.toArray(headArray);
		Literal[] bodyArray=new Literal[body.size()];
		body.toArray(bodyArray);
		// The resolvent stays conjunctive only if the target is conjunctive and every chosen
		// definition is conjunctive.
		return KAON2Manager.factory().rule(headArray,target.isHeadConjunctive() && !nonConjunctivePresent,bodyArray);
	}
	
	/**
	 * Maps the variables of the definition's matching head literal to the arguments of the body
	 * literal, then copies the definition's body, and for a disjunctive definition its other head
	 * literals, with the remaining variables renamed.
	 */
	protected boolean resolveAgainstHead(Literal bodyLiteral,Rule substitute,Set<Literal> head,Set<Literal> body,Set<Variable> bodyVariables,List<Literal> guardLiterals) {
		int headLiteralIndex=-1;
		Predicate predicate=bodyLiteral.getPredicate();
		for (int i=0;i<substitute.getHeadLength();i++) {
			if (predicate.equals(substitute.getHeadLiteral(i).getPredicate())) {
				headLiteralIndex=i;
				break;
			}
		}
		Literal headLiteral=substitute.getHeadLiteral(headLiteralIndex);
		Map<Variable,Term> localSubstitution=new HashMap<Variable,Term>();
		for (int i=0;i<headLiteral.getArity();i++) {
			Variable variable=headLiteral.getArgumentVariable(i);
			if (variable!=null) {
				Term term=bodyLiteral.getArgument(i);
				// A repeated head variable must meet equal arguments; a head p(y,y) against a body
				// p(a,b) maps y to a, then meets b, and returns false.
				Term previousValue=localSubstitution.put(variable,term);
				if (previousValue!=null && !previousValue.equals(term))
					return false;
			}
		}
		if (!substitute.isHeadConjunctive())
			for (int i=0;i<substitute.getHeadLength();i++) {
				Literal headLit=substitute.getHeadLiteral(i);
				if (i!=headLiteralIndex) head.add(freshenLiteral(headLit,localSubstitution));
			}
		// freshenLiteral extends localSubstitution as it goes, so a variable shared by several
		// literals of the definition gets the same new name in each of them.
		for (int i=0;i<substitute.getBodyLength();i++) {
			Literal body0=substitute.getBodyLiteral(i);
			body0=freshenLiteral(body0,localSubstitution);
			collectLiteral(body0,body,bodyVariables,guardLiterals);
		}
		return true;
	}
	
	/**
	 * Variables of guard literals are not added to variables, so guards cannot keep one another in
	 * the body.
	 */
	protected void collectLiteral(Literal literal,Set<Literal> literals,Set<Variable> variables,List<Literal> guardLiterals) {
		literals.add(literal);
		if (isGuardPredicate(literal.getPredicate()))
			guardLiterals.add(literal);
		else
			literal.getFreeVariables(variables);
	}
	
	protected int indexOfPosition(int position,int[] array) {
		for (int i=0;i<array.length;i++)
			if (position==array[i]) return i;
		return -1;
	}

	/**
	 * Variables without a binding are kept as they are; an empty map returns the same literal
	 * object.
	 */
	protected Literal substituteLiteral(Literal literal,Map<Variable,Term> substitution) {
		if (substitution.isEmpty()) return literal;
		Term[] terms=new Term[literal.getArity()];
		for (int i=0;i<literal.getArity();i++) {
			Term term=literal.getArgument(i);
			if (term instanceof Variable) {
				Term substitute=substitution.get((Variable)term);
				if (substitute==null)
					terms[i]=term;
				else
					terms[i]=substitute;
			}
			else
				terms[i]=term;
		}
		return KAON2Manager.factory().literal(literal.isPositive(),literal.getPredicate(),terms);
	}

	/**
	 * An unbound variable gets a new name made of its name plus the counter, e.g. z with counter 7
	 * becomes z7; an empty map returns the literal without renaming anything.
	 */
	protected Literal freshenLiteral(Literal literal,Map<Variable,Term> substitution) {
		if (substitution.isEmpty()) return literal;
		Term[] terms=new Term[literal.getArity()];
		for (int i=0;i<literal.getArity();i++) {
			Term term=literal.getArgument(i);
			if (term instanceof Variable) {
				Variable variable=(Variable)term;
				Term substitute=substitution.get(variable);
				if (substitute==null) {
					substitute=KAON2Manager.factory().variable(variable.getVariableName()+""+freshVariableCounter++);
					substitution.put((Variable)term,substitute);
				}
				terms[i]=substitute;
			}
			else
				terms[i]=term;
		}
		return KAON2Manager.factory().literal(literal.isPositive(),literal.getPredicate(),terms);
	}
	
	/**
	 * An Entity predicate whose URI starts with the prefix can be rewritten, and so can a
	 * NominalDescription when includeExtended is set.
	 */
	protected boolean isRewritable(Predicate predicate) {
		return 
			(predicate instanceof Entity && ((Entity)predicate).getURI().startsWith("")) ||
			(includeExtended && predicate instanceof NominalDescription);
	}
	
	protected boolean isGuardPredicate(Predicate predicate) {
		return 
			predicate instanceof PredicateSymbol &&
			guardPredicateUri.equals(((PredicateSymbol)predicate).getURI()) &&
			predicate.getArity()==1;
	}

	/**
	 * Looks up each element of the smaller set in the larger one, so the number of lookups is the
	 * smaller size.
	 */
	protected boolean intersects(Set<?> set1,Set<?> set2) {
		Set<?> smaller;
		Set<?> larger;
		if (set1.size()<set2.size()) {
			smaller=set1;
			larger=set2;
		}
		else {
			smaller=set2;
			larger=set1;
		}
		for (Iterator<?> iterator=smaller.iterator();iterator.hasNext();) {
			Object object=iterator.next();
			if (larger.contains(object))
				return true;
		}
		return false;
	}
	
	@Override
	public Collection<Rule> rewrite(RewriterContext context,Collection<Rule> inputRules) throws KAON2Exception,InterruptedException {
		Set<Rule> readyRules=new HashSet<Rule>();
		// The context is cast to Flags to get its interrupt flag, which every loop here polls.
		InterruptFlag interruptFlag=((Flags)context).getInterruptFlag();
		try {
		for (Iterator<Rule> ruleIterator=inputRules.iterator();ruleIterator.hasNext();) {
			interruptFlag.checkInterrupted();
			indexRule(ruleIterator.next(),readyRules);
		}
		saturate(interruptFlag,readyRules);
		return readyRules;
		} finally {
			headIndex.clear();
			bodyIndex.clear();
			recursivePredicates.clear();
			freshVariableCounter=0;
		}
	}
}
