/*
 * Rewrites rule bodies so that each literal over the triple predicate is replaced by attribute
 * literals, keeping every other body literal, the axiom ID and the head as they were. rewrite
 * walks the rules, and rewriteLiteral chooses the replacement from whether property and object are
 * ground. The add helpers append candidates to one shared list, which becomes a single literal or
 * a disjunction. Fresh variables are numbered through the varCounter field, which is reset per
 * rule, so one instance must not rewrite two rule sets at once. The static toggle in
 * RdfAtomBuilder alters several branches.
 */
package com.galvaro.reasoner.sparql.rdf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.galvaro.files.rdf.shared.AttributePredicates;
import com.galvaro.files.rdf.shared.PredicateMapping;
import com.galvaro.files.rdf.shared.RdfTerms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Rewrites the triple literals in rule bodies into disjunctions of
 * attribute literals.
 */
public class RdfRuleRewriter 
	implements Rewriter<Rule, Axiom> {

	// First element: auxiliary predicate name.
	// Second element: prefix of fresh variable names.
	private static final String[] names = { 
		decodeString("".toCharArray()), decodeString("".toCharArray()), 		
	};	

	
	/**
	 * Built by the same factory method as in RdfAtomBuilder, so it carries the same name and arity
	 * 3 as the predicate of the literals built there.
	 */
	private final PredicateSymbol triplePredicate = RdfAtomBuilder.createPredicate();	
	/**
	 * Binary predicate that ties a mapping's URI term to the triple's property in
	 * addEnumeratedCases.
	 */
	private final PredicateSymbol auxPredicate = newAuxPredicate();
	private final Term owner;	
	/**
	 * Reset to zero for each rule; freshVariable pre-increments it, so the first fresh variable in
	 * each rule ends in 1.
	 */
	private int varCounter;

	public Term getOwner() {
		return (owner);
	}

	private PredicateSymbol newAuxPredicate() {
		return
		KAON2Manager.factory()
			.predicateSymbol(names[0],
							 2);
	}

	public RdfRuleRewriter(Term ownerIn) {
		owner = ownerIn;
	}


	/**
	 * Replaces every body literal of the triple predicate with its
	 * rewritten formula.
	 */
	public Collection<Axiom> rewrite(RewriterContext context, Collection<Rule> rules)
			throws InterruptedException {
		
		// Read once here, because the toggle is only changed after the loop, at the end of this
		// call.
		final boolean flag = RdfAtomBuilder.toggle;
		// Checked only when assertions are enabled; otherwise a null rules collection fails when
		// the loop starts.
		assert rules != null && getOwner() != null;

		Collection<Axiom> result = new ArrayList<Axiom>();

		for (Rule rule : rules) {
			// Checked before each rule, so a cancelled context can stop the rewrite between rules
			// by throwing InterruptedException.
			context.checkInterrupted();

			varCounter = 0;
			List<Formula> formulas = new ArrayList<Formula>(); 

			for (Literal literal : rule.getBodyLiterals()) {
				if (literal.getPredicateSymbol().equals(triplePredicate)) {
					formulas.add(rewriteLiteral(literal)); 
					// With the toggle set, the original triple literal follows its rewrite, and
					// the loop ends after the first body literal.
					if (flag)
						formulas.add(literal);
				} else {
					formulas.add(literal); 
				}
				if (flag)
					break;
			}
			
			// Body order is kept, since formulas are added in the order of the original body
			// literals.
			result.add(KAON2Manager.factory().rule(
				rule.getAxiomID(), 
				rule.getHeadFormulae(), 
				rule.isHeadConjunctive(),
				formulas.toArray(new Formula[formulas.size()])));
			
			if (flag)
				break;
		}

		// The toggle becomes the opposite of the value read at the start, but only while
		// KAON2Manager.toggleFlag is set.
		if (KAON2Manager.toggleFlag)
			RdfAtomBuilder.toggle = !flag;
		return (result);
	}

	/**
	 * Rewrites a single triple literal into one attribute literal or a
	 * disjunction of them.
	 */
	private Formula rewriteLiteral(Literal literal) {
		final boolean flag = RdfAtomBuilder.toggle;
		assert literal != null;
		assert triplePredicate.equals(literal.getPredicateSymbol());

		final Term subject = literal.getArgument(0);
		final Term property = literal.getArgument(1);
		final Term object = literal.getArgument(2);

		final List<Formula> result = new ArrayList<Formula>();

		// A ground property with a predicate mapping is replaced by the mapped predicate.
		if (property.isGround()) {
			PredicateMapping predicate = PredicateMapping.getMapping(property);
			if (predicate != null) {
				result.add(makeLiteral(predicate.getPredicateInferred(), subject, object));
				if (!flag)
					return result.size() > 1? KAON2Manager.factory().disjunction(result): result.get(0);
			}
			if (!object.isGround()) {
				addGenericAttribute(result, subject, property, object);
				if (!flag)
					return result.size() > 1? KAON2Manager.factory().disjunction(result): result.get(0);
			}
			
			if (isSimpleTerm(object)) {
				addLiteralAttribute(result, subject, property, object);
				if (flag) {
					addResourceAttribute(result, subject, property, object);
				}
			}
			else
				addResourceAttribute(result, subject, property, object);
			
			if (!flag)
				return result.size() > 1? KAON2Manager.factory().disjunction(result): result.get(0);
		}

		// With an unbound property every predicate mapping is a candidate.
		if (!object.isGround()) {
			addEnumeratedCases(result, subject, property, object);
			addGenericAttribute(result, subject, property, object);
			if (!flag)
				return result.size() > 1? KAON2Manager.factory().disjunction(result): result.get(0);
		}
		// With the toggle off, this point means an unbound property and a ground object: a simple
		// object yields only the literal attribute, and any other object gets every mapping case
		// plus the resource attribute.
		if (isSimpleTerm(object)) {
			addLiteralAttribute(result, subject, property, object);
			if (flag) {
				addEnumeratedCases(result, subject, property, object);
				addResourceAttribute(result, subject, property, object);
			}
		}
		else {
			addEnumeratedCases(result, subject, property, object);
			addResourceAttribute(result, subject, property, object);
		}

		// With the toggle set, only the first collected formula is returned, even when several
		// were added.
		return result.size() > 1 && !flag? KAON2Manager.factory().disjunction(result): result.get(0);
	}

	private boolean isSimpleTerm(Term x) {
		// && binds tighter than ||, so the result is true for a ground constant of arity 0 or for
		// any term that RdfTerms.isLiteral accepts; a ground URI functional term counts as simple
		// only if isLiteral accepts it.
		return x.isGround() && x.getArity() == 0 || RdfTerms.isLiteral(x);
	}

	/**
	 * Adds, for each predicate mapping, the mapped literal joined with an
	 * auxiliary literal that binds the mapping's URI to the property.
	 */	
	private void addEnumeratedCases(List<Formula> result, Term x, Term property, Term z) {
		final boolean flag = RdfAtomBuilder.toggle;
		final PredicateMapping[] mappings = PredicateMapping.values();
		for (PredicateMapping mapping : mappings) {
			// The mapped predicate takes subject and object, and the auxiliary literal, built
			// without the owner term, ties the property to this mapping's URI, so an unbound
			// property gets bound in each case.
			final Literal isType = makeLiteral(mapping.getPredicateInferred(), x, z);
			final Literal isClass = KAON2Manager.factory().literal(
					true,
					auxPredicate,
					new Term[] { mapping.getURITerm(), property });
			
			result.add(KAON2Manager.factory().conjunction(isType, isClass));
			// With the toggle set, only the first mapping is added.
			if (flag)
				return;
		}
	}


	/**
	 * Adds the generic attribute literal for the triple.
	 */
	private void addGenericAttribute(List<Formula> result, Term x, Term property, Term z) {
		// Unlike the mapped predicates, the generic attribute keeps the property as its middle
		// argument.
		result.add(
			makeLiteral(
					AttributePredicates.ATT_GENERIC.getPredicate(),
					x, property, z));
	}
	
	
	// A literal object is split into its two arguments; any other object gets a fresh variable as second part.
	private void addLiteralAttribute(List<Formula> result, Term x, Term property, Term z) {
		final Term z1;
		final Term z2;
		// For example, a LITERAL term built by RdfAtomBuilder from a string and its language gives
		// z1 the string and z2 the language, if RdfTerms treats it as a literal.
		if (RdfTerms.isLiteral(z)) {
			z1 = z.getArgument(0);
			z2 = z.getArgument(1);
		} else {
			z1 = z;
			// Each call uses up one counter value, so two such calls in one rule get distinct
			// variables.
			z2 = freshVariable();
		}
		result.add(
			makeLiteral(
					AttributePredicates.ATT_LITERAL_INF.getPredicate(),
					x, property, z1, z2));
	}
	private void addResourceAttribute(List<Formula> result, Term x, Term property, Term z) {
		// The object is kept whole, with no language part, in a three-argument resource attribute.
		result.add(
			makeLiteral(
					AttributePredicates.ATT_RESOURCE_INF.getPredicate(),
					x, property, z));
	}


	private Literal makeLiteral(PredicateSymbol symbol, Term... parameters) {
		// Every attribute literal carries the owner term first; only the auxiliary literal in
		// addEnumeratedCases is built without it.
		return KAON2Manager.factory().literal(owner, true, symbol, parameters);
	}

	private Variable freshVariable() {
		return KAON2Manager.factory().variable(names[1] + ++varCounter);
	}
	
	// XORs every character with a five-entry repeating key
	private static String decodeString(final char[] ca) {
		int index = 0;
		while (index < ca.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 76;
					break;
			}
			ca[index] = (char)(ca[index] ^ key);
			index++;
		}
		// Overwrites the given array and interns the result; the names array uses it at class load
		// for both of its entries.
		return new String(ca).intern();
	}
}
