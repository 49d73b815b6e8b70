/*
 * Walks a KAON2 logic structure depth-first, so that a subclass can override one visit method and
 * still reach every node under a query, rule or implication. Each visit method calls accept(this)
 * on its children, which routes back into the overload matching each child's runtime type. Each
 * method then returns the node it was given, unchanged. When TermUtilities.shortCircuit is true,
 * every loop over arguments, conjuncts, disjuncts or rule formulae stops after its first element.
 */
package com.galvaro.util;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Iterator;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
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
import org.semanticweb.kaon2.util.KAON2VisitorAdapter;

/**
 * Visits every term
 */
@ExcludePublicMembers
public class OntoBrokerVisitorBase extends KAON2VisitorAdapter {

	/**
	 * Predicate symbols are leaves, so nothing beneath them is visited.
	 */
	@Override
	public Object visit(PredicateSymbol icPs) {
		return icPs;
	}

	@Override
	public Object visit(QueryDefinition qdf) {
		// Only the query's formula is traversed.
		qdf.getFormula().accept(this);
		return qdf;
	}

	@Override
	public Object visit(Variable v) {
		// The flag is read once on entry, so a change during this loop affects only nested visits
		// that start afterwards.
		final boolean fastCall = TermUtilities.shortCircuit;
		
		Term[] list = v.getArguments();
		
		for (int i = 0, bound = list.length; i < bound; ++i) {
			// accept sends each argument to the overload for its runtime type, so a nested
			// functional term recurses through visit(FunctionalTerm).
			list[i].accept(this);
			if (fastCall) {
				break;
			}
		}
		
		return v;
	}

	@Override
	public Object visit(Constant c) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		Term[] list = c.getArguments();
		
		for (int i = 0, bound = list.length; i < bound; ++i) {
			list[i].accept(this);
			if (fastCall) {
				break;
			}
		}
		
		return c;
	}

	@Override
	public Object visit(FunctionalTerm ft) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		Term[] list = ft.getArguments();
		
		for (int i = 0, bound = list.length; i < bound; ++i) {
			list[i].accept(this);
			if (fastCall) {
				break;
			}
		}
		
		return ft;
	}

	@Override
	public Object visit(Literal l) {
		// With shortCircuit false, p(X, f(Y)) is visited as X, then f(Y) and Y inside it, and the
		// predicate symbol p last.
		final boolean fastCall = TermUtilities.shortCircuit;
		
		Term[] list = l.getArguments();
		
		for (int i = 0, bound = list.length; i < bound; ++i) {
			list[i].accept(this);
			if (fastCall) {
				break;
			}
		}
		
		// The predicate symbol comes after all arguments, so it is visited even when the argument
		// loop stopped early.
		l.getPredicateSymbol().accept(this);
		
		return l;
	}

	@Override
	public Object visit(Rule r) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		// Every head formula is visited before any body formula; with shortCircuit set, only the
		// first of each array is visited.
		Formula[] head = r.getHeadFormulae();
		Formula[] body = r.getBodyFormulae();
		
		for (int i = 0, bound = head.length; i < bound; ++i) {
			head[i].accept(this);
			if (fastCall) {
				break;
			}
		}
		
		for (int i = 0, bound = body.length; i < bound; ++i) {
			body[i].accept(this);
			if (fastCall) {
				break;
			}
		}
		
		return r;
	}

	@Override
	public Object visit(Conjunction c) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		Iterator iterator = c.getConjuncts().iterator();
		while (iterator.hasNext()) {
			( (Formula) iterator.next()).accept(this);
			if (fastCall) {
				break;
			}
		}
		return c;
	}

	@Override
	public Object visit(Disjunction d) {
		final boolean fastCall = TermUtilities.shortCircuit;
		
		Iterator iterator = d.getDisjuncts().iterator();
		while (iterator.hasNext()) {
			( (Formula) iterator.next()).accept(this);
			if (fastCall) {
				break;
			}
		}
		return d;
	}

	@Override
	public Object visit(ClassicalNegation cn) {
		// Only the negated formula is traversed; the negation adds nothing else to visit.
		cn.getFormula().accept(this);
		return cn;
	}

	@Override
	public Object visit(DefaultNegation dn) {
		dn.getFormula().accept(this);
		return dn;
	}

	@Override
	public Object visit(Forall frl) {
		// Only the quantified formula is traversed; no other part of the quantifier is visited
		// here.
		frl.getFormula().accept(this);
		return frl;
	}

	@Override
	public Object visit(Exists ex) {
		ex.getFormula().accept(this);
		return ex;
	}

	@Override
	public Object visit(Implication i) {
		
		// The antecedent is visited before the consequent.
		i.getAntecedent().accept(this);
		i.getConsequent().accept(this);
		return i;
	}

	
	/**
	 * Dispatches an Axiom of unknown static type through instanceof tests in a fixed order, so an
	 * object implementing several of these interfaces goes to the first branch that matches; any
	 * other type, Rule among them, gets null and is not visited.
	 */
	public Object visit(Axiom a) {
		Object result = null;
		
		if (a instanceof PredicateSymbol) {
			result = visit((PredicateSymbol)a);
		} else if (a instanceof QueryDefinition) {
			result = visit((QueryDefinition)a);
		} else if (a instanceof Variable) {
			result = visit((Variable)a);
		} else if (a instanceof Constant) {
			result = visit((Constant)a);
		} else if (a instanceof FunctionalTerm) {
			result = visit((FunctionalTerm)a);
		} else if (a instanceof Literal) {
			result = visit((Literal)a);
		} else if (a instanceof Conjunction) {
			result = visit((Conjunction)a);
		} else if (a instanceof Disjunction) {
			result = visit((Disjunction)a);
		} else if (a instanceof ClassicalNegation) {
			result = visit((ClassicalNegation)a);
		} else if (a instanceof DefaultNegation) {
			result = visit((DefaultNegation)a);
		} else if (a instanceof Forall) {
			result = visit((Forall)a);
		} else if (a instanceof Exists) {
			result = visit((Exists)a);
		} else if (a instanceof Implication) {
			result = visit((Implication)a);
		}
		
		// Null marks an unmatched type, since every matched branch returns its non-null input.
		return result;
	}

}
