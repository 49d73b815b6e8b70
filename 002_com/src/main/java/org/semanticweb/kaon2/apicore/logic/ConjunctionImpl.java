/*
 * Represents an n-ary conjunction held as an immutable list and takes part in the recursive NNF
 * rewriting shared by the formula classes. The structural checks walk the conjuncts and stop at
 * the first one that fails. The rewriting methods build a new array of transformed conjuncts and
 * wrap it again. Taking a complement applies De Morgan's law and turns the result into a
 * DisjunctionImpl. All create overloads intern through the class's pool, and parse gathers nested
 * formulas until the closing bracket.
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
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.collections.ImmutableArrayList;

public class ConjunctionImpl extends org.semanticweb.kaon2.apicore.logic.AbstractFormulaRule implements Conjunction {

	private static final long serialVersionUID = 7936822451579777241L;

	protected final List<Formula> conjuncts;

	/**
	 * Protected so that callers go through one of the create overloads, which intern the new
	 * object.
	 */
	protected ConjunctionImpl(final Object LOG,final List<Formula> conjuncts) {
		super(LOG);
		this.conjuncts=conjuncts;
	}

	public void getFreeVariables(final Set<Variable> freeVariables) {
		for (Formula conjunct : this.conjuncts) {
			conjunct.getFreeVariables(freeVariables);
			if (singleStep)
				break;
		}
	}

	public boolean isClosed() {
		// Closedness is a conjunction of the parts: the first conjunct that is not closed ends the
		// walk with false, and an empty list gives true.
		for (Formula conjunct : this.conjuncts) {
			if (!conjunct.isClosed())
				return false;
			if (singleStep)
				break;
		}
		return true;
	}

	public boolean isGround() {
		// Same early-exit rule as isClosed, applied to groundness.
		for (Formula conjunct : this.conjuncts) {
			if (!conjunct.isGround())
				return false;
			if (singleStep)
				break;
		}
		return true;
	}

	public boolean isInNNF() {
		// Checks NNF part by part rather than comparing against getNNF, so no new formula is
		// built.
		for (Formula conjunct : this.conjuncts) {
			if (!conjunct.isInNNF())
				return false;
			if (singleStep)
				break;
		}
		return true;
	}


	public Formula getNNF() {
		// The array has one slot per conjunct and is filled in list order, so conjunct positions
		// are kept.
		final Formula[] nnfConjuncts=new Formula[this.conjuncts.size()];
		int i=0;
		for (Formula conjunct : this.conjuncts) {
			nnfConjuncts[i++]=conjunct.getNNF();
			if (singleStep)
				break;
		}
		return create(this.axiomID,nnfConjuncts);
	}
						
	public Formula getClassicalComplementNNF() {
		// De Morgan: -(A & B) becomes -A | -B. Each conjunct supplies its own complement already
		// in NNF, and the results form a disjunction with the same axiomID.
		final Formula[] nnfDisjuncts=new Formula[this.conjuncts.size()];
		int i=0;
		for (Formula conjunct : this.conjuncts) {
			nnfDisjuncts[i++]=conjunct.getClassicalComplementNNF();
			if (singleStep)
				break;
		}
		return DisjunctionImpl.create(this.axiomID,nnfDisjuncts);
	}
							
	public Formula getDefaultComplementNNF() {
		// Same De Morgan step as getClassicalComplementNNF, but each conjunct supplies its default
		// complement instead of its classical one.
		final Formula[] nnfDisjuncts=new Formula[this.conjuncts.size()];
		int i=0;
		for (Formula conjunct : this.conjuncts) {
			nnfDisjuncts[i++]=conjunct.getDefaultComplementNNF();
			if (singleStep)
				break;
		}
		return DisjunctionImpl.create(this.axiomID,nnfDisjuncts);
	}
		
	public Formula apply(final Map<Variable,Term> substitutionMap) {
		// Substitution is applied to each conjunct in order, and the rebuilt conjunction is
		// interned with the same axiomID.
		final Formula[] conjunctsClone=new Formula[this.conjuncts.size()];
		int i=0;
		for (Formula conjunct : this.conjuncts) {
			conjunctsClone[i++]=conjunct.apply(substitutionMap);
			if (singleStep)
				break;
		}
		
		return create(this.axiomID,conjunctsClone);
	}

	public List<Formula> getConjuncts() {
		// Returns the stored immutable list itself, so callers see the same list the hash and
		// equality are based on.
		return this.conjuncts;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		// F-Logic text is produced by StringRepresentation.
		StringRepresentation.toFLogic(buffer,namespaces,this);
	}
	
	public Object accept(final KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	// MARK: intern pool

	protected static final InternPool<ConjunctionImpl> CACHE=new InternPool<ConjunctionImpl>();

	public int computeHashCode() {
		// The List contract makes the list hash depend on order, so [a, b] and [b, a] normally
		// hash differently. The axiomID's hash is added, or 0 when it is null.
		return this.conjuncts.hashCode()+(this.axiomID==null ? 0 : this.axiomID.hashCode());
	}

	public boolean matches(final InternableElement entry) {
		// Conjunctions match only with null-safe equal axiomIDs and equal conjunct lists in the
		// same order.
		final ConjunctionImpl other=(ConjunctionImpl)entry;
		return 
		(this.axiomID==other.axiomID || (this.axiomID!=null && this.axiomID.equals(other.axiomID))) && this.conjuncts.equals(other.conjuncts);
	}

	protected Object readResolve() {
		// A deserialised copy is replaced by the pooled instance, so identity-based sharing still
		// holds after serialisation.
		return CACHE.intern(this);
	}

	public static ConjunctionImpl create(final Object LOG,final Collection<? extends Formula> conjuncts) {
		// Wraps the collection in an ImmutableArrayList in its iteration order before interning.
		return CACHE.intern(new ConjunctionImpl(LOG,new ImmutableArrayList<Formula>(conjuncts)));
	}

	public static ConjunctionImpl create(final Object LOG,final Formula... conjuncts) {
		// Varargs form for an array of conjuncts built during rewriting.
		return CACHE.intern(new ConjunctionImpl(LOG,new ImmutableArrayList<Formula>(conjuncts)));
	}

	public static ConjunctionImpl create(final Object LOG,final Formula conjunct0,final Formula conjunct1) {
		// Two-argument form, used for binary conjunctions such as the expansion of an equivalence.
		return CACHE.intern(new ConjunctionImpl(LOG,new ImmutableArrayList<Formula>(conjunct0,conjunct1)));
	}

	public static Conjunction parse(final StreamTokenizer scanner, final Namespaces namespaces) throws KAON2Exception {
		TokenParserUtil.skipHeader(scanner);

		// A LinkedHashSet drops repeated conjuncts and keeps first-seen order. Example: parsed
		// parts a, b, a give the conjunct list [a, b].
		final Set<Formula> conjuncts=new LinkedHashSet<Formula>();
		// Reads nested formulas until the tokenizer's current token is the closing ']'.
		while (scanner.ttype != ']') {
			conjuncts.add(AbstractFormulaRule.parse(scanner,namespaces));
			if (singleStep)
				break;
		}
		return KAON2Manager.factory().conjunction(null,conjuncts);
	}

}
