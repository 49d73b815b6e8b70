/*
 * Substitutes one term for another throughout KAON2 logic formulas, F-logic molecules and OWL
 * axioms, as a visitor that returns a rewritten copy of each node it visits. Leaves are matched
 * against sourceTerm with equals in replace, and a whole functional term equal to it is also
 * swapped outright. Composite visits pass each child to accept(this) and compare the result with
 * the original by reference. Where a child came back as a different object, they rebuild the node
 * through KAON2Manager.factory(), and in most visits they return the input unchanged otherwise.
 * Literals additionally go through rewritePredicate, because some predicate symbols carry ground
 * terms inside them (module, internal axiom and attribute symbols) whose names must be regenerated
 * when those terms change. Rules also have a term axiom ID rewritten and their axiom state
 * transferred to the rebuilt rule.
 */
package com.galvaro.internalapi;

import com.galvaro.apibase.rewriter.namesground.AttributeNamesGroundRewriter;
import com.galvaro.apibase.rewriter.namesground.FLogicAxiomRewriter;
import com.galvaro.apibase.rewriter.namesground.ModuleNamesGroundRewriter;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.internalapi.logic.InternalPredicateSymbol;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

/**
 * Replaces the occurrence of a term with another one.
 */
public class TermReplacer extends KAON2VisitorAdapter {
	/**
	 * Term being searched for; it is matched with equals, not identity, both in replace and in the
	 * functional-term visit.
	 */
	protected final Term sourceTerm;
	/**
	 * Handed back for every match, the same instance each time; the enclosing visits detect a
	 * change only because this differs by reference from the node it replaces.
	 */
	protected final Term replacementTerm;

	/**
	 * Stores the pair used by every visit; one instance can be reused for any number of
	 * structures, since neither field is changed after construction.
	 */
	public TermReplacer(Term sourceTerm, Term replacementTerm) {
		super();
		this.sourceTerm = sourceTerm;
		this.replacementTerm = replacementTerm;
	}

	/**
	 * The symbol of a plain predicate holds no terms to walk; symbols that encode ground terms are
	 * rewritten by rewritePredicate, which the Literal visit calls directly rather than visiting
	 * the symbol.
	 */
	@Override
	public Object visit(PredicateSymbol predicateSymbol) {
		// nothing to do
		return predicateSymbol;
	}

	/**
	 * Rewrites the query formula and each distinguished variable, and builds a new query
	 * definition if either changed, otherwise returns the input. If only the formula changed, the
	 * original distinguished variables are fetched and reused. Example: with source ?X and
	 * replacement ?Y and variables [?X, ?Z], slot 0 becomes ?Y and a new definition is built over
	 * the rewritten formula.
	 */
	@Override
	public Object visit(QueryDefinition queryDefinition) {
		boolean o = RewriteFlags.verbose;

		Formula queryFormula = queryDefinition.getFormula();
		Formula newQueryFormula = (Formula) queryFormula.accept(this);

		// Stays null until the first variable that changes, so the array is fetched only when a
		// replacement happened; being non-null also serves as the flag that the variables differ.
		Variable[] newDistinguishedVariables = null;
		for (int i = 0; i < queryDefinition.getNumberOfDistinguishedVariables(); i++) {
			Variable v = queryDefinition.getDistinguishedVariable(i);
			Variable newV = (Variable) v.accept(this);
			// Reference comparison works because replace returns the very same object when the
			// variable does not equal sourceTerm.
			if (v != newV) {
				if (newDistinguishedVariables == null) {
					newDistinguishedVariables = queryDefinition.getDistinguishedVariables();
				}
				newDistinguishedVariables[i] = newV;
			}
			if (o) {
				break;
			}
		}
		// A new definition is needed when either the formula or at least one variable came back as
		// a different object.
		if (queryFormula != newQueryFormula || newDistinguishedVariables != null) {
			if (newDistinguishedVariables == null) {
				newDistinguishedVariables = queryDefinition.getDistinguishedVariables();
			}
			return KAON2Manager.factory().queryDefinition(newQueryFormula, newDistinguishedVariables);
		} else {
			return queryDefinition;
		}
	}

	/**
	 * Variables are leaves: they are swapped only when equal to sourceTerm and are otherwise
	 * returned as the same instance.
	 */
	@Override
	public Object visit(Variable variable) {
		return replace(variable);
	}

	/**
	 * Constants follow the same leaf rule as variables, through replace.
	 */
	@Override
	public Object visit(Constant constant) {
		return replace(constant);
	}

	/**
	 * A functional term equal to sourceTerm as a whole is replaced without looking inside it;
	 * otherwise its arguments are visited recursively. Example: replacing a by b in f(g(a), c)
	 * rebuilds g(a) as g(b), then f with arguments [g(b), c], while c keeps its instance.
	 */
	@Override
	public Object visit(FunctionalTerm functionalTerm) {
		boolean o = RewriteFlags.verbose;
		if (functionalTerm.equals(sourceTerm)) {
			return replacementTerm;
		} else {
			Term[] newArguments = null;
			// Each argument goes through accept(this), so nested functional terms and leaves are
			// all handled by the matching visit.
			for (int i = 0; i < functionalTerm.getArity(); i++) {
				Term t = functionalTerm.getArgument(i);
				Term newT = (Term) t.accept(this);
				if (t != newT) {
					if (newArguments == null) {
						newArguments = functionalTerm.getArguments();
					}
					newArguments[i] = newT;
				}
				if (o) {
					break;
				}
			}
			// The rebuilt term keeps the original function symbol; only the arguments differ. With
			// no changed argument the original instance is returned, so the enclosing visit sees
			// no change.
			if (newArguments != null) {
				return KAON2Manager.factory().functionalTerm(functionalTerm.getFunctionSymbol(), newArguments);
			} else {
				return functionalTerm;
			}
		}
	}

	/**
	 * Rewrites a literal in three parts: its predicate symbol through rewritePredicate, each
	 * argument, and its optional module term. A new literal takes the original's polarity, and the
	 * module-aware factory overload is used only when the original literal has a module.
	 */
	@Override
	public Object visit(Literal literal) {
		boolean o = RewriteFlags.verbose;

		// Null here means the symbol needs no change, which is what rewritePredicate returns when
		// none of the terms inside the symbol changed.
		PredicateSymbol newPredicateSymbol = null;
		try {
			newPredicateSymbol = rewritePredicate(literal);
		} catch (KAON2Exception e) {
		}

		Term[] newArguments = null;
		for (int i = 0; i < literal.getArity(); i++) {
			Term t = literal.getArgument(i);
			Term newT = (Term) t.accept(this);
			if (t != newT) {
				if (newArguments == null) {
					// The array from getArguments is cloned before any slot is written, so the
					// replacement goes into a separate array of the same length.
					newArguments = literal.getArguments().clone();
				}
				newArguments[i] = newT;
			}
			if (o) {
				break;
			}
		}
		// Literals without a module return null here; the module is visited only when present, and
		// newModule stays null otherwise.
		Term m = literal.getModule();
		Term newModule = m == null ? null : (Term) m.accept(this);
		// When only one of the arguments or the symbol changed, the other is taken from the
		// original literal so the factory always gets a complete set of parts.
		if (newArguments != null || newPredicateSymbol != null) {
			if (newArguments == null) {
				newArguments = literal.getArguments();
			}
			if (newPredicateSymbol == null) {
				newPredicateSymbol = literal.getPredicateSymbol();
			}
			if (literal.getModule() == null) {
				return KAON2Manager.factory().literal(literal.isPositive(), newPredicateSymbol, newArguments);
			} else {
				return KAON2Manager.factory().literal(newModule, literal.isPositive(), newPredicateSymbol, newArguments);
			}
		}
		// With arguments and symbol unchanged but the module term rewritten, only the module is
		// swapped through replaceModule.
		if (m != newModule) {
			return literal.replaceModule(newModule);
		} else {
			Literal literalToReturn = null;
			if (literal.getModule() == null) {
				literalToReturn = KAON2Manager.factory().literal(literal.isPositive(), literal.getPredicateSymbol(), literal.getArguments());
			} else {
				literalToReturn = KAON2Manager.factory().literal(
						newModule,
						literal.isPositive(),
						literal.getPredicateSymbol(),
						literal.getArguments());
			}
			return literalToReturn;
		}
	}

	/**
	 * Returns a new predicate symbol when terms encoded in the symbol changed, or null when
	 * nothing changed, which visit(Literal) reads as keep the old symbol. A module symbol is first
	 * unwrapped into its module term and inner symbol; the inner symbol is then checked as an
	 * internal F-logic axiom symbol, or else as an attribute symbol, and finally rewrapped with
	 * the module term. Exceptions from the rewriter helpers propagate to the caller.
	 */
	private PredicateSymbol rewritePredicate(Literal l) throws KAON2Exception {
		InternalPredicateSymbol newPredicateSymbol = null;
		PredicateSymbol predicateSymbol = l.getPredicateSymbol();
		// is it an module literal
		boolean moduleLiteral = ModuleNamesGroundRewriter.isModuleSymbol(predicateSymbol);

		// Both stay null for non-module symbols; for module symbols, a reference comparison
		// between them later shows whether the module term itself was rewritten.
		Term moduleTerm = null;
		Term newModuleTerm = null;
		if (moduleLiteral) {
			// old key e.g. xx[a]
			moduleTerm = ModuleNamesGroundRewriter.moduleTermOf(predicateSymbol);
			// The module term goes through the same visitor, so a nested match such as a
			// functional module term is rebuilt too.
			newModuleTerm = (Term) moduleTerm.accept(this);
			// get the non module predicate symbol
			predicateSymbol = ModuleNamesGroundRewriter.plainSymbolOf(predicateSymbol, false);
		}

		// is it a wrapped internal predicate symbol
		if (FLogicAxiomRewriter.isInternal(predicateSymbol)) {
			// xx[yy]
			Term subTerm = FLogicAxiomRewriter.groundTermOf(predicateSymbol);
			// rewrite ground part of predicate symbol
			Term newSubTerm = (Term) subTerm.accept(this);
			// if there was some change in the predicate, create new predicate
			if (subTerm != newSubTerm) {
				String axiomName;
				// Isa symbols take their new name from isaNameOf and every other internal kind
				// from subNameOf, each computed from the rewritten ground term.
				if (FLogicAxiomRewriter.isIsaSymbol(predicateSymbol)) {
					axiomName = FLogicAxiomRewriter.isaNameOf(newSubTerm);
					if (RewriteFlags.verbose) {
						axiomName = FLogicAxiomRewriter.subNameOf(newSubTerm);
					}
				} else {
					// does not matter wether it is sub or skey
					axiomName = FLogicAxiomRewriter.subNameOf(newSubTerm);
				}
				// retrieve axiom id
				newPredicateSymbol = (InternalPredicateSymbol) KAON2Manager.factory().predicateSymbol(
						axiomName,
						predicateSymbol.getArity());

				// and pass the SKEY mark
				newPredicateSymbol.markCNG();
			}
		} else if (AttributeNamesGroundRewriter.isAttributeSymbol(predicateSymbol)) {
			// xx[yy -> zz]
			Term subTerm = AttributeNamesGroundRewriter.groundTermOf(predicateSymbol);
			//rewrite ground part of predicate symbol
			Term newSubTerm = (Term) subTerm.accept(this);
			// if there was some change in the predicate, create new predicate
			if (subTerm != newSubTerm) {
				// create axiom name
				String axiomName = AttributeNamesGroundRewriter.axiomNameOf(newSubTerm);
				// retrieve axiom id
				newPredicateSymbol = (InternalPredicateSymbol) KAON2Manager.factory().predicateSymbol(
						axiomName,
						predicateSymbol.getArity());
				// and pass the SUB mark
				newPredicateSymbol.markGrounded();
			}
		}
		// if it is a module literal, rewrite to module literal
		if (moduleLiteral) {
			// Even when the inner symbol is unchanged, a changed module term still forces a new
			// module symbol, so the inner symbol is reused as is; the cast requires it to be an
			// InternalPredicateSymbol.
			if (moduleTerm != newModuleTerm) {
				if (newPredicateSymbol == null) {
					// if only the module term changed just use the old predicate symbol
					newPredicateSymbol = (InternalPredicateSymbol) predicateSymbol;
				}
			}
			// The new module symbol is named from the new module term and the inner symbol's name,
			// and is given one less arity than the inner symbol: an inner arity of 3 yields a
			// module symbol of arity 2.
			if (newPredicateSymbol != null) {
				String axiomName = ModuleNamesGroundRewriter.moduleSymbolName(newModuleTerm, newPredicateSymbol.getName());
				InternalPredicateSymbol mSym = (InternalPredicateSymbol) KAON2Manager.factory().predicateSymbol(
						axiomName,
						newPredicateSymbol.getArity() - 1);

				// store the module term and the original symbol
				mSym.define(newModuleTerm, newPredicateSymbol);

				// pass the sub or skey mark
				if (newPredicateSymbol.isGrounded()) {
					// The grounded and CNG marks are read from the inner symbol and set on the
					// wrapper, so checks on the outer symbol see the same marks as the inner one.
					mSym.markGrounded();
				}
				if (newPredicateSymbol.isCNG()) {
					mSym.markCNG();
				}
				newPredicateSymbol = mSym;
			}
		}
		// Still null when neither the ground terms nor the module term changed.
		return newPredicateSymbol;
	}

	/**
	 * Rewrites head formulae, body formulae and, when it is a Term, the rule's axiom ID. A changed
	 * axiom ID always yields a new rule from the factory with the original axiom state copied
	 * over. Without one, replaceHeadOrBody covers changed formulae, and the rule itself is
	 * returned when nothing changed.
	 */
	@Override
	public Object visit(Rule rule) {
		boolean o = RewriteFlags.verbose;

		// Null until a head formula changes; passed as null to replaceHeadOrBody when the head
		// needs no change.
		Formula[] newHead = null;
		for (int i = 0; i < rule.getHeadLength(); i++) {
			Formula f = rule.getHeadFormula(i);
			Formula newF = (Formula) f.accept(this);
			if (f != newF) {
				if (newHead == null) {
					newHead = rule.getHeadFormulae();
				}
				newHead[i] = newF;
			}
			if (o) {
				break;
			}
		}
		// Null until a body formula changes; the body array is cloned before a slot is written.
		Formula[] newBody = null;
		for (int i = 0; i < rule.getBodyLength(); i++) {
			Formula f = rule.getBodyFormula(i);
			Formula newF = (Formula) f.accept(this);
			if (f != newF) {
				if (newBody == null) {
					newBody = rule.getBodyFormulae().clone();
				}
				newBody[i] = newF;
			}
			if (o) {
				break;
			}
		}

		// An axiom ID that is not a Term, including null since instanceof is false for null, is
		// left untouched and never marks the rule as changed.
		Object oldAxiomID = rule.getAxiomID();
		Object newAxiomID = null;
		boolean axiomIdRewritten = false;
		if (oldAxiomID instanceof Term) {
			Term oldTerm = (Term) oldAxiomID;
			newAxiomID = (Term) oldTerm.accept(this);
			if (oldTerm != newAxiomID) {
				axiomIdRewritten = true;
			}
		}

		// A rule whose axiom ID changed is built anew with the factory, because the ID is one of
		// the factory arguments rather than something replaceHeadOrBody takes.
		if (axiomIdRewritten) {
			if (newHead != null || newBody != null) {
				// Any side that did not change is filled from the original rule so the factory
				// receives both head and body arrays.
				if (newHead == null) {
					newHead = rule.getHeadFormulae().clone();
				}
				if (newBody == null) {
					newBody = rule.getBodyFormulae().clone();
				}
				// The factory result is cast to IRule so its axiom state can be set; the original
				// head conjunctiveness is passed through unchanged.
				IRule newRule = (IRule) KAON2Manager.factory().rule(
						(Term) newAxiomID,
						newHead,
						rule.isHeadConjunctive(),
						newBody);
				copyAxiomState(rule, newRule);
				return newRule;
			} else {
				IRule newRule = (IRule) KAON2Manager.factory().rule(
						(Term) newAxiomID,
						rule.getHeadFormulae(),
						rule.isHeadConjunctive(),
						rule.getBodyFormulae());
				copyAxiomState(rule, newRule);
				return newRule;
			}
		} else {
			if (newHead != null || newBody != null) {
				// Only the formula arrays changed, so the existing rule is asked to swap them,
				// with null standing for the side that stays as it was.
				return rule.replaceHeadOrBody(newHead, newBody);
			} else {
				if (KAON2Manager.toggleFlag) {
					RewriteFlags.verbose = !o;
				}
				return rule;
			}
		}
	}

	/**
	 * Copies the axiom state from the old rule to its rewritten replacement; both must be IRule
	 * instances or the cast throws ClassCastException.
	 */
	private void copyAxiomState(Rule source, IRule target) {
		target.setAxiomState(((IRule) source).getAxiomState());
	}

	/**
	 * Conjuncts are visited in iteration order, with i tracking the position. toArray lays the
	 * elements out in that same order, so newConjuncts[i] is the slot of the conjunct just
	 * visited. Example: [p(a), q(c)] with a replaced by b gives a copied array whose slot 0
	 * becomes p(b), and a new conjunction is built.
	 */
	@Override
	public Object visit(Conjunction conjunction) {
		boolean o = RewriteFlags.verbose;

		Formula[] newConjuncts = null;
		int i = 0;
		for (Formula oldConjunct : conjunction.getConjuncts()) {
			Formula newConjunct = (Formula) oldConjunct.accept(this);
			if (oldConjunct != newConjunct) {
				if (newConjuncts == null) {
					newConjuncts = new Formula[conjunction.getConjuncts().size()];
					conjunction.getConjuncts().toArray(newConjuncts);
				}
				newConjuncts[i] = newConjunct;
			}
			i++;
			if (o) {
				break;
			}
		}
		if (newConjuncts != null) {
			return KAON2Manager.factory().conjunction(newConjuncts);
		} else {
			return conjunction;
		}
	}

	/**
	 * Mirrors the conjunction visit: the disjuncts are copied into an array on the first change,
	 * and a new disjunction is built only if some disjunct came back as a different object.
	 */
	@Override
	public Object visit(Disjunction disjunction) {
		boolean o = RewriteFlags.verbose;

		Formula[] newDisjuncts = null;
		int i = 0;
		for (Formula oldDisjunct : disjunction.getDisjuncts()) {
			Formula newDisjunct = (Formula) oldDisjunct.accept(this);
			if (oldDisjunct != newDisjunct) {
				if (newDisjuncts == null) {
					newDisjuncts = new Formula[disjunction.getDisjuncts().size()];
					disjunction.getDisjuncts().toArray(newDisjuncts);
				}
				newDisjuncts[i] = newDisjunct;
			}
			i++;
			if (o) {
				break;
			}
		}
		if (newDisjuncts != null) {
			return KAON2Manager.factory().disjunction(newDisjuncts);
		} else {
			return disjunction;
		}
	}

	/**
	 * A single child: rebuilt only when the negated formula changed, otherwise the same negation
	 * is returned.
	 */
	@Override
	public Object visit(ClassicalNegation classicalNegation) {
		Formula oldFormula = classicalNegation.getFormula();
		Formula newFormula = (Formula) oldFormula.accept(this);
		if (oldFormula != newFormula) {
			return KAON2Manager.factory().classicalNegation(newFormula);
		} else {
			return classicalNegation;
		}
	}

	/**
	 * Same single-child rule as classical negation, building a default negation instead.
	 */
	@Override
	public Object visit(DefaultNegation defaultNegation) {
		Formula oldFormula = defaultNegation.getFormula();
		Formula newFormula = (Formula) oldFormula.accept(this);
		if (oldFormula != newFormula) {
			return KAON2Manager.factory().defaultNegation(newFormula);
		} else {
			return defaultNegation;
		}
	}

	/**
	 * The body is visited before the bound variables. If a bound variable changed, a new
	 * quantifier is built from the new variables and the possibly rewritten body. If only the body
	 * changed, the original bound-variable collection is reused. Example: forall ?X over p(?X),
	 * with ?X replaced by ?Y, yields forall ?Y over p(?Y).
	 */
	@Override
	public Object visit(Forall forall) {
		boolean o = RewriteFlags.verbose;

		Formula oldFormula = forall.getFormula();
		Formula newFormula = (Formula) oldFormula.accept(this);

		Variable[] newVariables = null;
		int i = 0;
		for (Variable oldVariable : forall.getBoundVariables()) {
			Variable newVariable = (Variable) oldVariable.accept(this);
			if (oldVariable != newVariable) {
				if (newVariables == null) {
					newVariables = new Variable[forall.getBoundVariables().size()];
					forall.getBoundVariables().toArray(newVariables);
				}
				newVariables[i] = newVariable;
			}
			i++;
			if (o) {
				break;
			}
		}
		if (newVariables != null) {
			return KAON2Manager.factory().forall(newVariables, newFormula);
		} else if (oldFormula != newFormula) {
			return KAON2Manager.factory().forall(forall.getBoundVariables(), newFormula);
		} else {
			return forall;
		}
	}

	/**
	 * Same handling as the universal quantifier: body first, then bound variables, rebuilt through
	 * the exists factory method.
	 */
	@Override
	public Object visit(Exists exists) {
		boolean o = RewriteFlags.verbose;

		Formula oldFormula = exists.getFormula();
		Formula newFormula = (Formula) oldFormula.accept(this);

		Variable[] newVariables = null;
		int i = 0;
		for (Variable oldVariable : exists.getBoundVariables()) {
			Variable newVariable = (Variable) oldVariable.accept(this);
			if (oldVariable != newVariable) {
				if (newVariables == null) {
					newVariables = new Variable[exists.getBoundVariables().size()];
					exists.getBoundVariables().toArray(newVariables);
				}
				newVariables[i] = newVariable;
			}
			i++;
			if (o) {
				break;
			}
		}
		if (newVariables != null) {
			return KAON2Manager.factory().exists(newVariables, newFormula);
		} else if (oldFormula != newFormula) {
			return KAON2Manager.factory().exists(exists.getBoundVariables(), newFormula);
		} else {
			return exists;
		}
	}

	/**
	 * Both sides are always visited; the implication is rebuilt if either the antecedent or the
	 * consequent came back as a different object.
	 */
	@Override
	public Object visit(Implication implication) {
		Formula a1 = implication.getAntecedent();
		Formula a = (Formula) a1.accept(this);
		Formula c1 = implication.getConsequent();
		Formula c = (Formula) c1.accept(this);
		if ((a1 != a) || (c1 != c)) {
			return KAON2Manager.factory().implication(a, c);
		} else {
			return implication;
		}
	}

	/**
	 * Both formulas are visited, and a new equivalence is built if either one changed, keeping
	 * their order.
	 */
	@Override
	public Object visit(Equivalence equivalence) {
		Formula f11 = equivalence.getFormula1();
		Formula f1 = (Formula) f11.accept(this);
		Formula f21 = equivalence.getFormula2();
		Formula f2 = (Formula) f21.accept(this);
		if ((f11 != f1) || (f21 != f2)) {
			return KAON2Manager.factory().equivalence(f1, f2);
		} else {
			return equivalence;
		}
	}

	/**
	 * Visits the object term, the optional module, instanceOf and subClassOf terms (skipped when
	 * null), then each method call. When a method call changed, the factory variant is chosen by
	 * which class term is present, with instanceOf checked before subClassOf. Otherwise
	 * replaceTerms receives the four possibly rewritten terms.
	 */
	@Override
	public Object visit(FMolecule fmolecule) {
		boolean o = RewriteFlags.verbose;

		Term oldObject = fmolecule.getObject();
		Term newObject = (Term) oldObject.accept(this);

		Term oldModule = fmolecule.getModule();
		Term newModule = oldModule == null ? null : (Term) oldModule.accept(this);

		Term oldInstanceOf = fmolecule.getInstanceOf();
		Term newInstanceOf = oldInstanceOf == null ? null : (Term) oldInstanceOf.accept(this);

		Term oldSubClassOf = fmolecule.getSubClassOf();
		Term newSubClassOf = oldSubClassOf == null ? null : (Term) oldSubClassOf.accept(this);

		// Null until a method call changes, at which point the array from getMethodCalls is filled
		// slot by slot.
		FMethodCall[] newMethods = null;
		for (int i = 0; i < fmolecule.getNumberOfMethodCalls(); i++) {
			FMethodCall methodCall = fmolecule.getMethodCall(i);
			FMethodCall newMethodCall = (FMethodCall) methodCall.accept(this);
			if (methodCall != newMethodCall) {
				if (newMethods == null) {
					newMethods = fmolecule.getMethodCalls();
				}
				newMethods[i] = newMethodCall;
			}
			if (o) {
				KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
				break;
			}
		}
		if (newMethods != null) {
			if (newInstanceOf != null) {
				return KAON2Manager.factory().fmoleculeInstanceOf(newModule, newObject, newInstanceOf, newMethods);
			} else if (newSubClassOf != null) {
				return KAON2Manager.factory().fmoleculeSubClassOf(newModule, newObject, newSubClassOf, newMethods);
			} else {
				return KAON2Manager.factory().fmolecule(newModule, newObject, newMethods);
			}
		} else {
			return fmolecule.replaceTerms(newModule, newObject, newInstanceOf, newSubClassOf);
		}
	}

	/**
	 * Visits the method name, each argument and each result. A result is either a nested
	 * F-molecule, when getResultFMolecule is non-null, or a term. replaceParts receives the new
	 * name, and null for the argument or result array when nothing in it changed; the call type is
	 * passed through as is.
	 */
	@Override
	public Object visit(FMethodCall fmethodCall) {
		boolean o = RewriteFlags.verbose;

		Term oldMethodName = fmethodCall.getMethodName();
		Term newMethodName = (Term) oldMethodName.accept(this);

		Term[] newArguments = null;
		for (int i = 0; i < fmethodCall.getNumberOfArguments(); i++) {
			Term t = fmethodCall.getArgument(i);
			Term newT = (Term) t.accept(this);
			if (t != newT) {
				if (newArguments == null) {
					newArguments = fmethodCall.getArguments();
				}
				newArguments[i] = newT;
			}
			if (o) {
				break;
			}
		}

		// Typed Object because a result slot may hold either an FMolecule or a Term.
		Object[] newResults = null;
		for (int i = 0; i < fmethodCall.getNumberOfResults(); i++) {
			FMolecule fm = fmethodCall.getResultFMolecule(i);
			if (fm != null) {
				FMolecule newFM = (FMolecule) fm.accept(this);
				if (fm != newFM) {
					if (newResults == null) {
						newResults = fmethodCall.getResults();
					}
					newResults[i] = newFM;
				}
				if (!o) {
					continue;
				}
			}
			Term t = fmethodCall.getResultTerm(i);
			Term newT = (Term) t.accept(this);
			if (t != newT) {
				if (newResults == null) {
					newResults = fmethodCall.getResults();
				}
				newResults[i] = newT;
			}
			if (o) {
				break;
			}
		}
		return fmethodCall.replaceParts(newMethodName, newArguments, fmethodCall.getType(), newResults);
	}

	/**
	 * The negated data range is the only child; a new DataNot is built only when it changed.
	 */
	@Override
	public Object visit(DataNot dataNot) {
		DataRange oldDataRange = dataNot.getDataRange();
		DataRange newDataRange = (DataRange) oldDataRange.accept(this);
		if (oldDataRange != newDataRange) {
			return KAON2Manager.factory().dataNot(newDataRange);
		} else {
			return dataNot;
		}
	}

	/**
	 * Each listed constant is passed through replace via the constant visit; the values are copied
	 * into an array on the first change, as in the conjunction visit.
	 */
	@Override
	public Object visit(DataOneOf dataOneOf) {
		boolean o = RewriteFlags.verbose;

		Constant[] newLiteralValues = null;
		int i = 0;
		for (Constant l : dataOneOf.getLiteralValues()) {
			Constant newL = (Constant) l.accept(this);
			if (l != newL) {
				if (newLiteralValues == null) {
					newLiteralValues = new Constant[dataOneOf.getLiteralValues().size()];
					dataOneOf.getLiteralValues().toArray(newLiteralValues);
				}
				newLiteralValues[i] = newL;
			}
			i++;
			if (o) {
				break;
			}
		}
		if (newLiteralValues != null) {
			return KAON2Manager.factory().dataOneOf(newLiteralValues);
		} else {
			return dataOneOf;
		}
	}

	/**
	 * Only the data range is visited; the data properties are passed to the factory unchanged.
	 */
	@Override
	public Object visit(DataAll dataAll) {
		DataRange oldDataRange = dataAll.getDataRange();
		DataRange newDataRange = (DataRange) oldDataRange.accept(this);
		if (oldDataRange != newDataRange) {
			return KAON2Manager.factory().dataAll(newDataRange, dataAll.getDataProperties());
		} else {
			return dataAll;
		}
	}

	/**
	 * Same as the universal data restriction: the range is visited, and the properties are kept.
	 */
	@Override
	public Object visit(DataSome dataSome) {
		DataRange oldDataRange = dataSome.getDataRange();
		DataRange newDataRange = (DataRange) oldDataRange.accept(this);
		if (oldDataRange != newDataRange) {
			return KAON2Manager.factory().dataSome(newDataRange, dataSome.getDataProperties());
		} else {
			return dataSome;
		}
	}

	/**
	 * Returned as is; no part of a data cardinality restriction is visited.
	 */
	@Override
	public Object visit(DataCardinality dataCardinality) {
		return dataCardinality;
	}

	/**
	 * The literal value is a Constant leaf, so it changes only when it equals sourceTerm; the data
	 * property is kept.
	 */
	@Override
	public Object visit(DataHasValue dataHasValue) {
		Constant oldLiteralValue = dataHasValue.getLiteralValue();
		Constant newLiteralValue = (Constant) oldLiteralValue.accept(this);
		if (oldLiteralValue != newLiteralValue) {
			return KAON2Manager.factory().dataHasValue(dataHasValue.getDataProperty(), newLiteralValue);
		} else {
			return dataHasValue;
		}
	}

	/**
	 * Only the filler description is visited; the object property is kept unchanged.
	 */
	@Override
	public Object visit(ObjectAll objectAll) {
		Description oldDescription = objectAll.getDescription();
		Description newDescription = (Description) oldDescription.accept(this);
		if (oldDescription != newDescription) {
			return KAON2Manager.factory().objectAll(objectAll.getObjectProperty(), newDescription);
		} else {
			return objectAll;
		}
	}

	/**
	 * Same as the universal object restriction, building an existential one when the filler
	 * changed.
	 */
	@Override
	public Object visit(ObjectSome objectSome) {
		Description oldDescription = objectSome.getDescription();
		Description newDescription = (Description) oldDescription.accept(this);
		if (oldDescription != newDescription) {
			return KAON2Manager.factory().objectSome(objectSome.getObjectProperty(), newDescription);
		} else {
			return objectSome;
		}
	}

	/**
	 * Returned as is; nothing inside a self restriction is visited.
	 */
	@Override
	public Object visit(ObjectExistsSelf objectExistsSelf) {
		return objectExistsSelf;
	}

	/**
	 * Only the description is visited; the cardinality type, the number and the property are
	 * copied from the original.
	 */
	@Override
	public Object visit(ObjectCardinality objectCardinality) {
		Description oldDescription = objectCardinality.getDescription();
		Description newDescription = (Description) oldDescription.accept(this);
		if (oldDescription != newDescription) {
			return KAON2Manager.factory().objectCardinality(
					objectCardinality.getCardinalityType(),
					objectCardinality.getCardinality(),
					objectCardinality.getObjectProperty(),
					newDescription);
		} else {
			return objectCardinality;
		}
	}

	/**
	 * Each individual is visited and cast back to Individual; the list is copied into an array on
	 * the first change, as in the conjunction visit.
	 */
	@Override
	public Object visit(ObjectOneOf objectOneOf) {
		boolean o = RewriteFlags.verbose;

		Individual[] newIndividuals = null;
		int i = 0;
		for (Individual oldI : objectOneOf.getIndividuals()) {
			Individual newI = (Individual) oldI.accept(this);
			if (oldI != newI) {
				if (newIndividuals == null) {
					newIndividuals = new Individual[objectOneOf.getIndividuals().size()];
					objectOneOf.getIndividuals().toArray(newIndividuals);
				}
				newIndividuals[i] = newI;
			}
			i++;
			if (o) {
				break;
			}
		}
		if (newIndividuals != null) {
			return KAON2Manager.factory().objectOneOf(newIndividuals);
		} else {
			return objectOneOf;
		}
	}

	/**
	 * Only the individual is visited; the property is kept.
	 */
	@Override
	public Object visit(ObjectHasValue objectHasValue) {
		Individual oldIndividual = objectHasValue.getIndividual();
		Individual newIndividual = (Individual) oldIndividual.accept(this);
		if (oldIndividual != newIndividual) {
			return KAON2Manager.factory().objectHasValue(objectHasValue.getObjectProperty(), newIndividual);
		} else {
			return objectHasValue;
		}
	}

	/**
	 * The negated description is the only child visited.
	 */
	@Override
	public Object visit(ObjectNot objectNot) {
		Description oldDescription = objectNot.getDescription();
		Description newDescription = (Description) oldDescription.accept(this);
		if (oldDescription != newDescription) {
			return KAON2Manager.factory().objectNot(newDescription);
		} else {
			return objectNot;
		}
	}

	/**
	 * Each member description is visited, and a new union is built only if one of them came back
	 * as a different object.
	 */
	@Override
	public Object visit(ObjectOr objectOr) {
		boolean o = RewriteFlags.verbose;

		Description[] newDescriptions = null;
		int i = 0;
		for (Description oldD : objectOr.getDescriptions()) {
			Description newD = (Description) oldD.accept(this);
			if (oldD != newD) {
				if (newDescriptions == null) {
					newDescriptions = new Description[objectOr.getDescriptions().size()];
					objectOr.getDescriptions().toArray(newDescriptions);
				}
				newDescriptions[i] = newD;
			}
			i++;
			if (o) {
				break;
			}
		}
		if (newDescriptions != null) {
			return KAON2Manager.factory().objectOr(newDescriptions);
		} else {
			return objectOr;
		}
	}

	/**
	 * Same as the union visit, building an intersection.
	 */
	@Override
	public Object visit(ObjectAnd objectAnd) {
		boolean o = RewriteFlags.verbose;

		Description[] newDescriptions = null;
		int i = 0;
		for (Description oldD : objectAnd.getDescriptions()) {
			Description newD = (Description) oldD.accept(this);
			if (oldD != newD) {
				if (newDescriptions == null) {
					newDescriptions = new Description[objectAnd.getDescriptions().size()];
					objectAnd.getDescriptions().toArray(newDescriptions);
				}
				newDescriptions[i] = newD;
			}
			i++;
			if (o) {
				break;
			}
		}
		if (newDescriptions != null) {
			return KAON2Manager.factory().objectAnd(newDescriptions);
		} else {
			return objectAnd;
		}
	}

	/**
	 * Both the sub and super descriptions are visited, and the axiom is rebuilt if either changed.
	 */
	@Override
	public Object visit(SubClassOf subClassOf) {
		Description oldSubDescription = subClassOf.getSubDescription();
		Description newSubDescription = (Description) oldSubDescription.accept(this);

		Description oldSuperDescription = subClassOf.getSuperDescription();
		Description newSuperDescription = (Description) oldSuperDescription.accept(this);

		if (oldSubDescription != newSubDescription || oldSuperDescription != newSuperDescription) {
			return KAON2Manager.factory().subClassOf(newSubDescription, newSuperDescription);
		} else {
			return subClassOf;
		}
	}

	/**
	 * Each description is visited, with the usual copy-on-first-change array.
	 */
	@Override
	public Object visit(EquivalentClasses equivalentClasses) {
		boolean o = RewriteFlags.verbose;

		Description[] newDescriptions = null;
		int i = 0;
		for (Description oldD : equivalentClasses.getDescriptions()) {
			Description newD = (Description) oldD.accept(this);
			if (oldD != newD) {
				if (newDescriptions == null) {
					newDescriptions = new Description[equivalentClasses.getDescriptions().size()];
					equivalentClasses.getDescriptions().toArray(newDescriptions);
				}
				newDescriptions[i] = newD;
			}
			i++;
			if (o) {
				break;
			}
		}
		if (newDescriptions != null) {
			return KAON2Manager.factory().equivalentClasses(newDescriptions);
		} else {
			return equivalentClasses;
		}
	}

	/**
	 * Same handling as equivalent classes, building a disjointness axiom.
	 */
	@Override
	public Object visit(DisjointClasses disjointClasses) {
		boolean o = RewriteFlags.verbose;

		Description[] newDescriptions = null;
		int i = 0;
		for (Description oldD : disjointClasses.getDescriptions()) {
			Description newD = (Description) oldD.accept(this);
			if (oldD != newD) {
				if (newDescriptions == null) {
					newDescriptions = new Description[disjointClasses.getDescriptions().size()];
					disjointClasses.getDescriptions().toArray(newDescriptions);
				}
				newDescriptions[i] = newD;
			}
			i++;
			if (o) {
				break;
			}
		}
		if (newDescriptions != null) {
			return KAON2Manager.factory().disjointClasses(newDescriptions);
		} else {
			return disjointClasses;
		}
	}

	/**
	 * Returned as is; property attribute axioms are not traversed.
	 */
	@Override
	public Object visit(DataPropertyAttribute dataPropertyAttribute) {
		return dataPropertyAttribute;
	}

	/**
	 * Only the domain description is visited; the data property is kept.
	 */
	@Override
	public Object visit(DataPropertyDomain dataPropertyDomain) {
		Description oldDescription = dataPropertyDomain.getDomain();
		Description newDescription = (Description) oldDescription.accept(this);
		if (oldDescription != newDescription) {
			return KAON2Manager.factory().dataPropertyDomain(dataPropertyDomain.getDataProperty(), newDescription);
		} else {
			return dataPropertyDomain;
		}
	}

	/**
	 * Only the data range is visited; the data property is kept.
	 */
	@Override
	public Object visit(DataPropertyRange dataPropertyRange) {
		DataRange oldDataRange = dataPropertyRange.getRange();
		DataRange newDataRange = (DataRange) oldDataRange.accept(this);
		if (oldDataRange != newDataRange) {
			return KAON2Manager.factory().dataPropertyRange(dataPropertyRange.getDataProperty(), newDataRange);
		} else {
			return dataPropertyRange;
		}
	}

	/**
	 * Returned as is; data property hierarchy axioms are not traversed.
	 */
	@Override
	public Object visit(SubDataPropertyOf subDataPropertyOf) {
		return subDataPropertyOf;
	}

	/**
	 * Returned as is; no part of the axiom is visited.
	 */
	@Override
	public Object visit(EquivalentDataProperties equivalentDataProperties) {
		return equivalentDataProperties;
	}

	/**
	 * Returned as is; property attribute axioms are not traversed.
	 */
	@Override
	public Object visit(ObjectPropertyAttribute objectPropertyAttribute) {
		return objectPropertyAttribute;
	}

	/**
	 * Only the domain description is visited; the object property is kept.
	 */
	@Override
	public Object visit(ObjectPropertyDomain objectPropertyDomain) {
		Description oldDescription = objectPropertyDomain.getDomain();
		Description newDescription = (Description) oldDescription.accept(this);
		if (oldDescription != newDescription) {
			return KAON2Manager.factory().objectPropertyDomain(objectPropertyDomain.getObjectProperty(), newDescription);
		} else {
			return objectPropertyDomain;
		}
	}

	/**
	 * Only the range description is visited; the object property is kept.
	 */
	@Override
	public Object visit(ObjectPropertyRange objectPropertyRange) {
		Description oldDescription = objectPropertyRange.getRange();
		Description newDescription = (Description) oldDescription.accept(this);
		if (oldDescription != newDescription) {
			return KAON2Manager.factory().objectPropertyRange(objectPropertyRange.getObjectProperty(), newDescription);
		} else {
			return objectPropertyRange;
		}
	}

	/**
	 * Returned as is; object property hierarchy axioms are not traversed.
	 */
	@Override
	public Object visit(SubObjectPropertyOf subObjectPropertyOf) {
		return subObjectPropertyOf;
	}

	/**
	 * Returned as is; no part of the axiom is visited.
	 */
	@Override
	public Object visit(EquivalentObjectProperties equivalentObjectProperties) {
		return equivalentObjectProperties;
	}

	/**
	 * Returned as is; neither property is visited.
	 */
	@Override
	public Object visit(InverseObjectProperties inverseObjectProperties) {
		return inverseObjectProperties;
	}

	/**
	 * Each individual is visited; a new axiom is built only when at least one of them changed.
	 */
	@Override
	public Object visit(SameIndividual sameIndividual) {
		boolean o = RewriteFlags.verbose;

		Individual[] newIndividuals = null;
		int i = 0;
		for (Individual oldIndividual : sameIndividual.getIndividuals()) {
			Individual newIndividual = (Individual) oldIndividual.accept(this);
			if (oldIndividual != newIndividual) {
				if (newIndividuals == null) {
					newIndividuals = new Individual[sameIndividual.getIndividuals().size()];
					sameIndividual.getIndividuals().toArray(newIndividuals);
				}
				newIndividuals[i] = newIndividual;
			}
			i++;
			if (o) {
				break;
			}
		}
		if (newIndividuals != null) {
			return KAON2Manager.factory().sameIndividual(newIndividuals);
		} else {
			return sameIndividual;
		}
	}

	/**
	 * Same handling as the same-individual visit, building a different-individuals axiom.
	 */
	@Override
	public Object visit(DifferentIndividuals differentIndividuals) {
		boolean o = RewriteFlags.verbose;

		Individual[] newIndividuals = null;
		int i = 0;
		for (Individual oldIndividual : differentIndividuals.getIndividuals()) {
			Individual newIndividual = (Individual) oldIndividual.accept(this);
			if (oldIndividual != newIndividual) {
				if (newIndividuals == null) {
					newIndividuals = new Individual[differentIndividuals.getIndividuals().size()];
					differentIndividuals.getIndividuals().toArray(newIndividuals);
				}
				newIndividuals[i] = newIndividual;
			}
			i++;
			if (o) {
				break;
			}
		}
		if (newIndividuals != null) {
			return KAON2Manager.factory().differentIndividuals(newIndividuals);
		} else {
			return differentIndividuals;
		}
	}

	/**
	 * The source individual and the target constant are both visited; the data property is kept,
	 * and the axiom is rebuilt if either changed.
	 */
	@Override
	public Object visit(DataPropertyMember dataPropertyMember) {
		Individual oldSourceIndividual = dataPropertyMember.getSourceIndividual();
		Individual newSourceIndividual = (Individual) oldSourceIndividual.accept(this);

		Constant oldTargetValue = dataPropertyMember.getTargetValue();
		Constant newTargetValue = (Constant) oldTargetValue.accept(this);

		if (oldSourceIndividual != newSourceIndividual || oldTargetValue != newTargetValue) {
			return KAON2Manager.factory().dataPropertyMember(dataPropertyMember.getDataProperty(), newSourceIndividual, newTargetValue);
		} else {
			return dataPropertyMember;
		}
	}

	/**
	 * Both individuals are visited; the object property is kept, and the assertion is rebuilt if
	 * either changed.
	 */
	@Override
	public Object visit(ObjectPropertyMember objectPropertyMember) {
		Individual oldSourceIndividual = objectPropertyMember.getSourceIndividual();
		Individual newSourceIndividual = (Individual) oldSourceIndividual.accept(this);

		Individual oldTargetIndividual = objectPropertyMember.getTargetIndividual();
		Individual newTargetIndividual = (Individual) oldTargetIndividual.accept(this);

		if (oldSourceIndividual != newSourceIndividual || oldTargetIndividual != newTargetIndividual) {
			return KAON2Manager.factory().objectPropertyMember(objectPropertyMember.getObjectProperty(), newSourceIndividual, newTargetIndividual);
		} else {
			return objectPropertyMember;
		}
	}

	/**
	 * The class description and the individual are both visited, and the membership is rebuilt if
	 * either changed.
	 */
	@Override
	public Object visit(ClassMember classMember) {
		Description oldDescription = classMember.getDescription();
		Description newDescription = (Description) oldDescription.accept(this);

		Individual oldIndividual = classMember.getIndividual();
		Individual newIndividual = (Individual) oldIndividual.accept(this);

		if (oldDescription != newDescription || oldIndividual != newIndividual) {
			return KAON2Manager.factory().classMember(newDescription, newIndividual);
		} else {
			return classMember;
		}
	}

	/**
	 * The annotated entity and the constant value are visited; the annotation property is kept.
	 */
	@Override
	public Object visit(EntityAnnotation entityAnnotation) {
		OWLEntity oldEntity = entityAnnotation.getEntity();
		OWLEntity newEntity = (OWLEntity) oldEntity.accept(this);

		Constant oldAnnotationValue = entityAnnotation.getAnnotationValue();
		Constant newAnnotationValue = (Constant) oldAnnotationValue.accept(this);

		if (oldEntity != newEntity || oldAnnotationValue != newAnnotationValue) {
			return KAON2Manager.factory().entityAnnotation(entityAnnotation.getAnnotationProperty(), newEntity, newAnnotationValue);
		} else {
			return entityAnnotation;
		}
	}

	/**
	 * Shared leaf rule: with source ?X and replacement ?Y, ?X yields ?Y, while ?Z yields that very
	 * ?Z instance. Every reference comparison in the composite visits depends on this returning
	 * the identical object when there is no match.
	 */
	protected Term replace(Term term) {
		return term.equals(sourceTerm) ? replacementTerm : term;
	}
}
