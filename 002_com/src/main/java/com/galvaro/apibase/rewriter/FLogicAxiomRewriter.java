/*
 * Rewrites KAON2 axioms so that each rule or formula becomes rules whose bodies are lists of
 * literals. A rule's head and body are first each turned into one formula. rewriteRulePair then
 * splits the body into disjuncts and builds one rule per disjunct from its conjuncts. Any conjunct
 * that is not a literal, and any negated existential, is replaced by a fresh predicate whose
 * defining rule is rewritten the same way. The freshCounter field is shared by all these steps and
 * reset at the start of each rewrite call. Rules with empty heads or bodies get internal marker
 * literals that are removed or kept afterwards, other formulas end up as facts or rule pairs, and
 * remaining axioms pass through unchanged.
 */
package com.galvaro.apibase.rewriter;

import com.galvaro.datamodel.compiler.flogic.FormulaSplitter;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.logic.InternalPredicateSymbol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Because freshCounter is an instance field reset by each rewrite call, two concurrent calls on
 * one instance would share and reset the same counter.
 */
public class FLogicAxiomRewriter implements
		Rewriter<Axiom, Axiom> {

	// rule id used when several rules carry the empty-head marker
	private static final String markerRuleConstant = "".intern();

	// used for building fake bodies for empty body rules
	private static final String emptyBodyPredicate = ""
			.intern();

	// nullary predicate used as body when rewriting plain formulas
	private static final String formulaBodyPredicate = "".intern();

	// used for building fake heads for empty head rules
	private static final String emptyHeadPredicate = ""
			.intern();

	// counter for the names of fresh auxiliary predicates
	private int freshCounter = 0;

	/**
	 * Handles each input axiom by kind, collecting the results in input order, and returns them in
	 * a new list.
	 */
	@SuppressWarnings("unchecked")
	public Collection<Axiom> rewrite(RewriterContext ctx,
			Collection<Axiom> input) throws KAON2Exception, InterruptedException {
		// Restarting at 0 makes the same input get the same fresh predicate names on every call.
		freshCounter = 0;

		List<Axiom> output = new ArrayList<Axiom>();

		for (Axiom axiom : input) {
			if (axiom instanceof Rule) {
				final Rule rule = (Rule) axiom;
				final Formula head = headToFormula(rule);
				final Formula body = bodyToFormula(rule);

				final List<Rule> rules = new ArrayList<Rule>();

				// The axiom ID goes in as moduleTerm, so every produced rule carries it as rule ID
				// and fresh predicate names are built from its string form; id stays null through
				// all nested calls.
				rewriteRulePair(head, body, (Term) axiom.getAxiomID(), null,
						rules);

				// Runs after rewriteRulePair so the state also reaches the auxiliary rules it
				// produced.
				copyAxiomState(axiom, rules);

				// Head length is tested first, so a rule with neither head nor body takes the
				// marker path, not addAsFacts.
				if (rule.getHeadLength() == 0) {
					addRulesWithMarker(output, rules);
				} else if (rule.getBodyLength() == 0) {
					// A bodiless rule's marker body is one positive literal, so rewriteRulePair
					// made exactly one rule here, which addAsFacts turns into a fact.
					addAsFacts(output, rules);
				} else {
					output.addAll(rules);
				}
			} else if (axiom instanceof Formula) {
				final List<Rule> rules = new ArrayList<Rule>();

				// A universally quantified equivalence becomes two rule pairs, each side once as
				// head and once as body; the quantifier is dropped, leaving its variables free in
				// the rules.
				if (axiom instanceof Forall
						&& ((Forall) axiom).getFormula() instanceof Equivalence) {
					final Forall forall = (Forall) axiom;
					final Equivalence eq = (Equivalence) forall.getFormula();

					final Formula left = eq.getFormula1();
					final Formula right = eq.getFormula2();

					rewriteRulePair(left, right, (Term) forall.getAxiomID(),
							null, rules);
					rewriteRulePair(right, left, (Term) forall.getAxiomID(),
							null, rules);

					copyAxiomState(axiom, rules);
					output.addAll(rules);
				} else {
					// Any other formula becomes the head of a rule whose body is a nullary
					// internal literal, so rewriteRulePair yields exactly one rule and no
					// auxiliary rules.
					final PredicateSymbol tp = KAON2Manager.factory()
							.predicateSymbol(formulaBodyPredicate, 0);
					((InternalPredicateSymbol) tp).markInternal();

					Literal trueLit = KAON2Manager.factory().literal(true, tp,
							new Term[] {});

					rewriteRulePair((Formula) axiom, trueLit,
							(Term) axiom.getAxiomID(), null, rules);

					copyAxiomState(axiom, rules);

					// Only the head survives: FormulaSplitter.split fills facts from it and the
					// nullary body is discarded.
					for (Rule r : rules) {
						Formula head = r.getHeadFormula(0);
						List<Axiom> facts = new ArrayList<Axiom>();
						FormulaSplitter.split(head, facts);
						output.addAll(facts);
					}
				}
			} else {
				output.add(axiom);
			}
		}
		return new ArrayList<Axiom>(output);
	}

	/**
	 * Each produced rule is cast to IRule, so a factory rule not implementing it would throw
	 * ClassCastException when the source axiom is an IRule.
	 */
	private void copyAxiomState(Axiom axiom, List<Rule> rules) {
		if (axiom instanceof IRule) {
			IRule irule = (IRule) axiom;
			for (Rule r : rules) {
				((IRule) r).setAxiomState(irule.getAxiomState());
			}
		}
	}

	/**
	 * Clears the body of every rule while keeping its heads, so each becomes a fact.
	 */
	private void addAsFacts(List<Axiom> output, List<Rule> rules) {

		for (Rule rule : rules) {
			Rule nr = rule.replaceHeadOrBody(rule.getHeadFormulae(),
					EMPTY_FORMULAS);
			output.add(nr);
		}

		return;
	}

	/**
	 * First counts the rules whose single head literal uses the emptyHeadPredicate name,
	 * remembering the predicate and arguments of the last such rule.
	 */
	private void addRulesWithMarker(List<Axiom> output, List<Rule> rules) {

		int count = 0;
		PredicateSymbol pred = null;
		Term[] args = null;
		for (Rule r : rules) {
			if (r.getHeadLength() == 1
					&& r.getHeadLiteral(0).getPredicateSymbol().getName()
							.equals(emptyHeadPredicate)) {
				count++;
				pred = r.getHeadLiteral(0).getPredicateSymbol();
				args = r.getHeadLiteral(0).getArguments();
			}
		}

		// only when at most one rule carries the empty-head marker
		// its head is replaced with an empty formula
		if (count > 1) {
			// Example: a headless rule with body A or B gives two marker-headed rules, so both
			// stay unchanged and one headless rule over the marker literal is added; with body A
			// alone count is 1 and the else branch empties that rule's head.
			output.addAll(rules);
			// add a headless rule over the marker literal
			output.add(KAON2Manager.factory().rule(
					KAON2Manager.factory().constant(markerRuleConstant), null,
					new Formula[] { KAON2Manager.factory().literal(true, pred,
							args) }));
			return;
		} else {
			// With count 0 or 1, a marker-headed rule loses its head and every other rule is
			// copied unchanged.
			for (Rule rule : rules) {
				if (rule.getHeadLength() == 1
						&& rule.getHeadLiteral(0).getPredicateSymbol()
								.getName().equals(emptyHeadPredicate)) {
					Rule nr = rule.replaceHeadOrBody(EMPTY_FORMULAS, rule
							.getBodyFormulae());
					output.add(nr);
				} else {
					output.add(rule);
				}
			}
			return;
		}
	}

	/**
	 * Shared empty array handed to replaceHeadOrBody to clear a head or a body.
	 */
	private static final Formula[] EMPTY_FORMULAS = {};

	@SuppressWarnings("unchecked")
	private Formula bodyToFormula(Rule rule) {
		Formula body = null;
		if (rule.getBodyLength() > 1) {
			List<Formula> bodyFormulae = new ArrayList<Formula>();
			for (Formula f : rule.getBodyFormulae())
				bodyFormulae.add(f);
			body = KAON2Manager.factory().conjunction(bodyFormulae);
		} else if (rule.getBodyLength() == 1) {
			body = rule.getBodyFormula(0);
		} else if (rule.getBodyLength() == 0) {
			// The marker's arity is the bound variable count plus one: bound variables X and Y
			// give arguments (X, Y, default module term), in getBoundVariables iteration order.
			PredicateSymbol emptyBodyPred = KAON2Manager.factory()
					.predicateSymbol(emptyBodyPredicate,
							rule.getBoundVariables().size() + 1);
			((InternalPredicateSymbol)emptyBodyPred).markInternal();
			
			Term[] pargs = new Term[emptyBodyPred.getArity()];
			int i = 0;
			for (Variable v : rule.getBoundVariables()) {
				pargs[i++] = v;
			}

			pargs[i] = NewFLogicStandards.defaultModuleTerm();

			body = KAON2Manager.factory().literal(true, emptyBodyPred, pargs);
		}
		return body;
	}

	@SuppressWarnings("unchecked")
	private Formula headToFormula(Rule rule) {
		Formula head = null;
		if (rule.getHeadLength() > 1) {
			List<Formula> headFormulae = new ArrayList<Formula>();
			for (Formula f : rule.getHeadFormulae())
				headFormulae.add(f);
			head = KAON2Manager.factory().conjunction(headFormulae);
		} else if (rule.getHeadLength() == 1) {
			head = rule.getHeadFormula(0);
		} else if (rule.getHeadLength() == 0) {
			PredicateSymbol emptyBodyPred = KAON2Manager.factory()
					.predicateSymbol(emptyHeadPredicate,
							rule.getBoundVariables().size() + 1);
			((InternalPredicateSymbol)emptyBodyPred).markInternal();

			Term[] pargs = new Term[emptyBodyPred.getArity()];
			int i = 0;
			for (Variable v : rule.getBoundVariables()) {
				pargs[i++] = v;
			}

			pargs[i] = NewFLogicStandards.defaultModuleTerm();

			head = KAON2Manager.factory().literal(true, emptyBodyPred, pargs);
		}
		return head;
	}

	/**
	 * Turns the conjuncts of one disjunct into body literals; each non-literal conjunct is
	 * replaced by a fresh predicate literal and its defining rule is appended to rules.
	 */
	private List<Literal> literalizeBody(Term id,
			List<Formula> bodyFormulaConjuncts, List<Rule> rules) {

		List<Literal> bc = new ArrayList<Literal>();
		for (int i = 0; i < bodyFormulaConjuncts.size(); i++) {
			Formula lc = bodyFormulaConjuncts.get(i);
			if (lc instanceof Literal) {
				// if it is a literal, it will remain in one piece
				bc.add((Literal) lc);
			} else if (lc instanceof DefaultNegation
					&& ((DefaultNegation) lc).getFormula() instanceof Literal) {
				DefaultNegation not = (DefaultNegation) lc;
				Literal l = not.getFormula() instanceof Literal ? (Literal) not
						.getFormula() : null;

				if (l != null) {
					Literal nl;
					// A positive inner literal p becomes p with negative polarity.
					if (l.isPositive()) {
						nl = l.replacePredicateAndPolarity(false, l
								.getPredicateSymbol());
						bc.add(nl);
					} else {
						bc.add(l);
					}
				}
			} else {
				// if it is not a literal, it is a formula
				List<Variable> freeVarsList = new ArrayList<Variable>();
				freeVarsList.addAll(bodyFormulaConjuncts.get(i)
						.getFreeVariables());

				// Fresh predicate arity is the conjunct's free variable count plus one, with the
				// module term last: free X and Y give p(X, Y, module).
				Term[] psign = new Term[freeVarsList.size() + 1];
				Term[] ndpsign = new Term[freeVarsList.size() + 1];
				for (int j = 0; j < freeVarsList.size(); j++) {
					psign[j] = freeVarsList.get(j);
					ndpsign[j] = freeVarsList.get(j);
				}
				psign[psign.length - 1] = NewFLogicStandards
						.defaultModuleTerm();
				ndpsign[ndpsign.length - 1] = NewFLogicStandards
						.defaultModuleTerm();

				// The name joins id's string form with the counter, then advances it, so within
				// one rewrite call no two fresh predicates from the same id share a counter value.
				String pred = id.toString() + "" + freshCounter++;
				PredicateSymbol nPred = KAON2Manager.factory()
						.predicateSymbol(pred, psign.length);
				Literal nl = KAON2Manager.factory().literal(true, nPred, psign);

				PredicateSymbol nPred2 = KAON2Manager.factory()
						.predicateSymbol(pred, ndpsign.length);
				Literal nl2 = KAON2Manager.factory().literal(true, nPred2,
						psign);
				bc.add(nl);

				// The defining rule has the fresh literal as head and the complex conjunct as
				// body; rewriteRulePair rewrites it afterwards through processRules.
				rules.add(KAON2Manager.factory().rule(id, nl2,
						bodyFormulaConjuncts.get(i)));
			}
		}

		return bc;
	}

	/**
	 * Makes one rule per disjunct, all with the same head formula; its id parameter serves as rule
	 * ID and as base of fresh names.
	 */
	private void buildRules(Formula rules, List<Formula> disjuncts,
			Term moduleTerm, Term id, List<Rule> impRules, List<Rule> result) {
		for (int d = 0; d < disjuncts.size(); d++) {
			List<Formula> conjuncts = new ArrayList<Formula>();
			pushNegation(true, disjuncts.get(d), id, conjuncts, impRules);

			List<Literal> body = literalizeBody(id, conjuncts, impRules);
			result.add(KAON2Manager.factory().rule(id, rules, body));
		}
	}

	// pushes negation inwards, collecting the resulting conjuncts in formulas;
	// negated existentials are replaced by fresh predicates whose defining
	// rules go into auxFormulas
	private void pushNegation(boolean positive, Formula f, Term moduleTerm,
			List<Formula> formulas, List<Rule> auxFormulas) {
		// Each default negation flips the polarity, so not not A is handled as A.
		if (f instanceof DefaultNegation) {
			pushNegation(!positive, ((DefaultNegation) f).getFormula(),
					moduleTerm, formulas, auxFormulas);
			return;
		}

		if (f instanceof Literal) {
			// in this case positive doesn't play any role
			if (!((Literal) f).isPositive()) {
				// A negative literal is flipped to positive along with the polarity flag, so under
				// positive polarity it ends as not p in the last branch.
				Literal l = (Literal) f;
				pushNegation(!positive, l.replacePredicateAndPolarity(
						true, l.getPredicateSymbol()),
						moduleTerm, formulas, auxFormulas);
				return;
			}
		}

		if (positive && f instanceof Conjunction) {
			Conjunction conj = (Conjunction) f;
			for (Formula e : conj.getConjuncts()) {
				pushNegation(positive, e, moduleTerm, formulas, auxFormulas);
			}
			return;
		}

		if (!positive && f instanceof Disjunction) {
			Disjunction dis = (Disjunction) f;
			for (Formula e : dis.getDisjuncts()) {
				pushNegation(positive, e, moduleTerm, formulas, auxFormulas);
			}
			return;
		}

		// not (A -> B) holds as A and not B, so the antecedent goes in positively and the
		// consequent negatively.
		if (!positive && f instanceof Implication) {
			Implication imp = (Implication) f;
			pushNegation(!positive, imp.getAntecedent(), moduleTerm, formulas,
					auxFormulas);
			pushNegation(positive, imp.getConsequent(), moduleTerm, formulas,
					auxFormulas);
			return;
		}

		if (positive && f instanceof Equivalence) {
			Equivalence eqv = (Equivalence) f;

			// split an equivalenze in two implications
			Implication imp1 = KAON2Manager.factory().implication(
					eqv.getFormula1(), eqv.getFormula2());
			Implication imp2 = KAON2Manager.factory().implication(
					eqv.getFormula2(), eqv.getFormula1());

			// A positive implication has no case of its own here and is added whole, leaving
			// literalizeBody to give it a fresh predicate.
			pushNegation(positive, imp1, moduleTerm, formulas, auxFormulas);
			pushNegation(positive, imp2, moduleTerm, formulas, auxFormulas);
			return;
		}

		// not exists x. F becomes not p(free variables, module) with a fresh p plus the rule
		// p(...) :- exists x. F, whose quantifier the six-argument version drops when that rule is
		// rewritten.
		if (!positive && f instanceof Exists) {
			Exists ex = (Exists) f;

			List<Variable> freeVarsList = new ArrayList<Variable>(
					ex.getFreeVariables());

			Term[] psign = new Term[freeVarsList.size() + 1];
			Term[] ndpsign = new Term[freeVarsList.size() + 1];

			for (int j = 0; j < freeVarsList.size(); j++) {
				psign[j] = freeVarsList.get(j);
				ndpsign[j] = freeVarsList.get(j);
			}
			psign[psign.length - 1] = NewFLogicStandards.defaultModuleTerm();
			ndpsign[psign.length - 1] = NewFLogicStandards.defaultModuleTerm();

			String pred = moduleTerm.toString() + "" + freshCounter++;
			PredicateSymbol nPred = KAON2Manager.factory().predicateSymbol(
					pred, psign.length);
			Literal nl = KAON2Manager.factory().literal(true, nPred, psign);

			PredicateSymbol nPred2 = KAON2Manager.factory().predicateSymbol(
					pred, ndpsign.length);
			Literal nl2 = KAON2Manager.factory().literal(true, nPred2, ndpsign);

			formulas.add(KAON2Manager.factory().defaultNegation(nl));
			auxFormulas.add(KAON2Manager.factory().rule(moduleTerm, nl2, ex));
			return;
		}

		// A positive existential loses its quantifier, so its variables become ordinary rule
		// variables.
		if (positive && f instanceof Exists) {
			Exists ex = (Exists) f;
			pushNegation(positive, ex.getFormula(), moduleTerm, formulas,
					auxFormulas);
			return;
		}

		// forall x. F is treated as not exists x. not F: a positive forall reaches the
		// negated-existential case, a negative one the positive Exists case.
		if (f instanceof Forall) {
			Forall fa = (Forall) f;
			DefaultNegation dn = KAON2Manager.factory().defaultNegation(
					fa.getFormula());
			pushNegation(!positive,
					KAON2Manager.factory().exists(fa.getBoundVariables(), dn),
					moduleTerm, formulas, auxFormulas);
			return;
		}

		// Anything else is kept whole, under default negation when the polarity is negative.
		if (positive) {
			formulas.add(f);
			return;
		}

		if (!positive) {
			formulas.add(KAON2Manager.factory().defaultNegation(f));
			return;
		}
	}

	/**
	 * Dual of the five-argument version: it collects disjuncts rather than conjuncts, and
	 * rewriteRulePair turns each collected disjunct into its own rule.
	 */
	private void pushNegation(boolean positive, Formula f, Term moduleTerm,
			Term id, List<Formula> formulas, List<Rule> auxFormulas) {

		if (f instanceof DefaultNegation) {
			pushNegation(!positive, ((DefaultNegation) f).getFormula(),
					moduleTerm, id, formulas, auxFormulas);
			return;
		}

		if (positive && f instanceof Disjunction) {
			Disjunction dis = (Disjunction) f;
			for (Formula e : dis.getDisjuncts()) {
				pushNegation(positive, e, moduleTerm, id, formulas, auxFormulas);
			}
			return;
		}

		// not (A and B) gives the disjuncts not A and not B.
		if (!positive && f instanceof Conjunction) {
			Conjunction conj = (Conjunction) f;
			for (Formula e : conj.getConjuncts()) {
				pushNegation(positive, e, moduleTerm, id, formulas, auxFormulas);
			}
			return;
		}

		// A -> B gives the disjuncts not A and B.
		if (positive && f instanceof Implication) {
			Implication imp = (Implication) f;
			pushNegation(!positive, imp.getAntecedent(), moduleTerm, id,
					formulas, auxFormulas);
			pushNegation(positive, imp.getConsequent(), moduleTerm, id,
					formulas, auxFormulas);
			return;
		}

		// not (A <-> B) gives not (A -> B) and not (B -> A); negative implications have no case
		// here, so each is added as a negated disjunct.
		if (!positive && f instanceof Equivalence) {
			Equivalence eqv = (Equivalence) f;

			// split an equivalence in two implications
			Implication imp1 = KAON2Manager.factory().implication(
					eqv.getFormula1(), eqv.getFormula2());
			Implication imp2 = KAON2Manager.factory().implication(
					eqv.getFormula2(), eqv.getFormula1());

			pushNegation(positive, imp1, moduleTerm, id, formulas, auxFormulas);
			pushNegation(positive, imp2, moduleTerm, id, formulas, auxFormulas);
			return;
		}

		if (!positive && f instanceof Exists) {
			Exists ex = (Exists) f;

			List<Variable> freeVarsList = new ArrayList<Variable>(
					ex.getFreeVariables());

			Term[] psign = new Term[freeVarsList.size() + 1];
			Term[] ndpsign = new Term[freeVarsList.size() + 1];

			for (int j = 0; j < freeVarsList.size(); j++) {
				psign[j] = freeVarsList.get(j);
				ndpsign[j] = freeVarsList.get(j);
			}
			psign[psign.length - 1] = NewFLogicStandards.defaultModuleTerm();
			ndpsign[psign.length - 1] = NewFLogicStandards.defaultModuleTerm();

			String pred = moduleTerm.toString() + "" + freshCounter++;
			PredicateSymbol nPred = KAON2Manager.factory().predicateSymbol(
					pred, psign.length);
			Literal nl = KAON2Manager.factory().literal(true, nPred, psign);

			PredicateSymbol nPred2 = KAON2Manager.factory().predicateSymbol(
					pred, ndpsign.length);
			Literal nl2 = KAON2Manager.factory().literal(true, nPred2,
					ndpsign);

			formulas.add(KAON2Manager.factory().defaultNegation(nl));
			auxFormulas.add(KAON2Manager.factory().rule(moduleTerm, nl2, ex));
			return;
		}

		// Dropping the quantifier here is how the bodies of fresh-predicate rules lose their
		// existential.
		if (positive && f instanceof Exists) {
			Exists ex = (Exists) f;
			pushNegation(positive, ex.getFormula(), moduleTerm, id, formulas,
					auxFormulas);
			return;
		}

		if (f instanceof Forall) {
			Forall fa = (Forall) f;
			DefaultNegation dn = KAON2Manager.factory().defaultNegation(
					fa.getFormula());
			pushNegation(!positive,
					KAON2Manager.factory().exists(fa.getBoundVariables(), dn),
					moduleTerm, id, formulas, auxFormulas);
			return;
		}

		if (positive) {
			formulas.add(f);
			return;
		}

		if (!positive) {
			formulas.add(KAON2Manager.factory().defaultNegation(f));
			return;
		}
	}

	/**
	 * Rewrites each auxiliary rule's single head and body with rewriteRulePair; auxiliary rules
	 * found there are handled by that nested call, so nesting is removed one level per call.
	 */
	private void processRules(List<Rule> rules, Term moduleTerm, Term id,
			List<Rule> result) {

		for (int i = 0; i < rules.size(); i++) {
			Formula head = rules.get(i).getHeadFormula(0);
			Formula body = rules.get(i).getBodyFormula(0);
			rewriteRulePair(head, body, moduleTerm, id, result);
		}
	}

	/**
	 * Example: head H and body A or (B and not C) give H :- A and H :- B, C with C of negative
	 * polarity.
	 */
	private void rewriteRulePair(Formula head, Formula body, Term moduleTerm,
			Term id, List<Rule> result) {

		List<Formula> conjs = new ArrayList<Formula>();
		List<Rule> auxFormulas = new ArrayList<Rule>();
		pushNegation(true, body, moduleTerm, id, conjs, auxFormulas);
		// buildRules receives moduleTerm in its id position, so produced rules carry moduleTerm as
		// rule ID; it runs before processRules because literalizeBody appends its fresh-predicate
		// rules to auxFormulas.
		buildRules(head, conjs, id, moduleTerm, auxFormulas, result);
		processRules(auxFormulas, moduleTerm, id, result);
	}
}
