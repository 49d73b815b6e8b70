/*
 * Represents an n-ary disjunction held as an immutable list and mirrors the conjunction class in
 * the recursive NNF rewriting. The structural checks walk the disjuncts with an early exit. The
 * rewriting methods transform the disjuncts in order and rewrap them. Taking a complement applies
 * De Morgan's law and produces a ConjunctionImpl. Each create overload interns through the class's
 * pool, and parse reads nested formulas until the closing bracket, dropping repeats.
 */
package org.semanticweb.kaon2.apicore.logic;

import com.galvaro.api.StringRepresentation;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.collections.ImmutableArrayList;

public class DisjunctionImpl extends org.semanticweb.kaon2.apicore.logic.AbstractFormulaRule implements Disjunction {

	private static final long serialVersionUID = 7782121273625366039L;

	protected final List<Formula> disjuncts;

	/**
	 * Protected so that callers go through one of the create overloads, which intern the new
	 * object.
	 */
	protected DisjunctionImpl(final Object LOG,final List<Formula> disjuncts) {
		super(LOG);
		this.disjuncts=disjuncts;
	}

	public void getFreeVariables(final Set<Variable> freeVariables) {
		for (Formula disjunct : this.disjuncts) {
			disjunct.getFreeVariables(freeVariables);
			if (singleStep)
				break;
		}
	}

	public boolean isClosed() {
		// The first disjunct that is not closed ends the walk with false, and an empty list gives
		// true.
		for (Formula disjunct : this.disjuncts) {
			if (!disjunct.isClosed())
				return false;
			if (singleStep)
				break;
		}
		return true;
	}

	public boolean isGround() {
		// Same early-exit rule as isClosed, applied to groundness.
		for (Formula disjunct : this.disjuncts) {
			if (!disjunct.isGround())
				return false;
			if (singleStep)
				break;
		}
		return true;
	}

	public boolean isInNNF() {
		// Checks NNF part by part, so no normalised copy is built just to answer the question.
		for (Formula disjunct : this.disjuncts) {
			if (!disjunct.isInNNF())
				return false;
			if (singleStep)
				break;
		}
		return true;
	}


	public Formula getNNF() {
		// The array has one slot per disjunct and is filled in list order, so disjunct positions
		// are kept.
		final Formula[] nnfDisjuncts=new Formula[this.disjuncts.size()];
		int i=0;
		for (Formula disjunct : this.disjuncts) {
			nnfDisjuncts[i++]=disjunct.getNNF();
			if (singleStep)
				break;
		}
		return create(this.axiomID,nnfDisjuncts);
	}
						
	public Formula getClassicalComplementNNF() {
		// De Morgan: -(A | B) becomes -A & -B. Each disjunct supplies its complement already in
		// NNF, and the results form a conjunction with the same axiomID.
		final Formula[] nnfConjuncts=new Formula[this.disjuncts.size()];
		int i=0;
		for (Formula disjunct : this.disjuncts) {
			nnfConjuncts[i++]=disjunct.getClassicalComplementNNF();
			if (singleStep)
				break;
		}
		return ConjunctionImpl.create(this.axiomID,nnfConjuncts);
	}
							
	public Formula getDefaultComplementNNF() {
		// Same De Morgan step as getClassicalComplementNNF, but each disjunct supplies its default
		// complement.
		final Formula[] nnfConjuncts=new Formula[this.disjuncts.size()];
		int i=0;
		for (Formula disjunct : this.disjuncts) {
			nnfConjuncts[i++]=disjunct.getDefaultComplementNNF();
			if (singleStep)
				break;
		}
		return ConjunctionImpl.create(this.axiomID,nnfConjuncts);
	}
		
	public Formula apply(final Map<Variable,Term> substitutionMap) {
		// Substitution is applied to each disjunct in order, and the rebuilt disjunction is
		// interned with the same axiomID.
		final Formula[] disjunctsClone=new Formula[this.disjuncts.size()];
		int i=0;
		for (Formula disjunct : this.disjuncts) {
			disjunctsClone[i++]=disjunct.apply(substitutionMap);
			if (singleStep)
				break;
		}
		
		return create(this.axiomID,disjunctsClone);
	}

	public List<Formula> getDisjuncts() {
		// Returns the stored immutable list itself, the same list that hashing and matching use.
		return this.disjuncts;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		// F-Logic text is produced by StringRepresentation.
		StringRepresentation.toFLogic(buffer,namespaces,this);
	}
	
	public Object accept(final KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	// MARK: intern pool

	protected static final InternPool<DisjunctionImpl> CACHE=new InternPool<DisjunctionImpl>();

	public int computeHashCode() {
		// The List contract makes the list hash depend on order, so [p, q] and [q, p] normally
		// hash differently. The axiomID's hash is added, or 0 when it is null.
		return this.disjuncts.hashCode()+(this.axiomID==null ? 0 : this.axiomID.hashCode());
	}

	public boolean matches(final InternableElement entry) {
		// Disjunctions match only with null-safe equal axiomIDs and equal disjunct lists in the
		// same order.
		final DisjunctionImpl other=(DisjunctionImpl)entry;
		return 
		(this.axiomID==other.axiomID || (this.axiomID!=null && this.axiomID.equals(other.axiomID))) && this.disjuncts.equals(other.disjuncts);
	}

	protected Object readResolve() {
		// A deserialised copy is replaced by the pooled instance, so identity-based sharing still
		// holds after serialisation.
		return CACHE.intern(this);
	}

	public static DisjunctionImpl create(final Object LOG,final Collection<? extends Formula> disjuncts) {
		// Wraps the collection in an ImmutableArrayList in its iteration order before interning.
		return CACHE.intern(new DisjunctionImpl(LOG,new ImmutableArrayList<Formula>(disjuncts)));
	}

	public static DisjunctionImpl create(final Object LOG,final Formula... disjuncts) {
		// Varargs form for the arrays built during rewriting.
		return CACHE.intern(new DisjunctionImpl(LOG,new ImmutableArrayList<Formula>(disjuncts)));
	}

	public static DisjunctionImpl create(final Object LOG,final Formula disjunct0,final Formula disjunct1) {
		// Two-argument form, used for the binary disjunctions made when an equivalence is
		// expanded.
		return CACHE.intern(new DisjunctionImpl(LOG,new ImmutableArrayList<Formula>(disjunct0,disjunct1)));
	}

	public static Disjunction parse(final StreamTokenizer scanner, final Namespaces namespaces) throws KAON2Exception {
		TokenParserUtil.skipHeader(scanner);

		// A LinkedHashSet drops repeated disjuncts and keeps first-seen order. Example: parsed
		// parts p, q, p give [p, q].
		final Set<Formula> disjuncts=new LinkedHashSet<Formula>();
		// Reads nested formulas until the tokenizer's current token is the closing ']'.
		while (scanner.ttype != ']') {
			disjuncts.add(AbstractFormulaRule.parse(scanner,namespaces));
			if (singleStep)
				break;
		}
		return KAON2Manager.factory().disjunction(null,disjuncts);
	}

}
