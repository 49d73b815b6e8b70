/*
 * Represents a two-sided equivalence between formulas and joins the recursive NNF rewriting.
 * getNNF keeps the equivalence and normalises each side. A complement first expands the
 * equivalence into a conjunction of two disjunctions with classical negations, then lets that
 * conjunction apply De Morgan's law. Instances are interned by axiomID and the ordered pair of
 * sides, and parse reads exactly two nested formulas after the header.
 */
package org.semanticweb.kaon2.apicore.logic;

import com.galvaro.api.StringRepresentation;

import java.io.StreamTokenizer;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;

public class EquivalenceImpl extends org.semanticweb.kaon2.apicore.logic.AbstractFormulaRule implements Equivalence {
	
	private static final long serialVersionUID = -1807037452586772565L;
	
	protected final Formula formula1;
	protected final Formula formula2;
	
	/**
	 * Protected so that callers go through create, which returns the pooled instance.
	 */
	protected EquivalenceImpl(final Object LOG, final Formula formula1, final Formula formula2) {
		super(LOG);
		this.formula1 = formula1;
		this.formula2 = formula2;
	}

	public void getFreeVariables(final Set<Variable> freeVariables) {
		this.formula1.getFreeVariables(freeVariables);
		this.formula2.getFreeVariables(freeVariables);
	}

	public boolean isClosed() {
		// Closed only when both sides are closed.
		return this.formula1.isClosed() && this.formula2.isClosed();
	}

	public boolean isGround() {
		return this.formula1.isGround() && this.formula2.isGround();
	}

	public boolean isInNNF() {
		// An equivalence counts as NNF when both sides are, since getNNF keeps the equivalence
		// itself.
		return this.formula1.isInNNF() && this.formula2.isInNNF();
	}

	public Formula getNNF() {
		// Normalises each side separately and rebuilds the equivalence with the same axiomID.
		return create(this.axiomID,this.formula1.getNNF(),this.formula2.getNNF());
	}

	public Formula getClassicalComplementNNF() {
		// Equivalence has no direct complement here, so it is expanded into an equivalent
		// conjunction whose classical complement is then taken.
		return expandToConjunction().getClassicalComplementNNF();
	}
								
	public Formula getDefaultComplementNNF() {
		// Uses the same expansion as the classical complement, but asks for the default
		// complement.
		return expandToConjunction().getDefaultComplementNNF();
	}
	
	/**
	 * Rewrites A <-> B as (-A | B) & (-B | A). Every part carries this.axiomID, and the negations
	 * are classical, so the later complement steps can remove or push them inward.
	 */
	protected Formula expandToConjunction() {
		final DisjunctionImpl disjunction1=DisjunctionImpl.create(this.axiomID,ClassicalNegationImpl.create(this.axiomID,this.formula1),this.formula2);
		final DisjunctionImpl disjunction2=DisjunctionImpl.create(this.axiomID,ClassicalNegationImpl.create(this.axiomID,this.formula2),this.formula1);
		return ConjunctionImpl.create(this.axiomID,disjunction1,disjunction2);
	}
	
	public Formula apply(final Map<Variable,Term> substitutionMap) {
		// Substitution is applied to both sides in order, and the rebuilt equivalence is interned
		// with the same axiomID.
		return create(this.axiomID,this.formula1.apply(substitutionMap),this.formula2.apply(substitutionMap));
	}
	
	public Formula getFormula1() {
		return this.formula1;
	}
	
	public Formula getFormula2() {
		return this.formula2;
	}
	
	public void toString(StringBuffer buffer, Namespaces namespaces) {
		// F-Logic text is produced by StringRepresentation.
		StringRepresentation.toFLogic(buffer,namespaces,this);
	}
	
	public Object accept(final KAON2Visitor visitor) {
		return visitor.visit(this);
	}
	
	// MARK: intern pool
	
	protected static final InternPool<EquivalenceImpl> CACHE = new InternPool<EquivalenceImpl>();
	
	public int computeHashCode() {
		// The sum is symmetric, so A <-> B and B <-> A share a hash. matches compares the sides in
		// order, so the two are still kept as separate pooled objects. int addition wraps on
		// overflow.
		return this.formula1.hashCode()+this.formula2.hashCode()+(this.axiomID == null ? 0 : this.axiomID.hashCode());
	}
	
	public boolean matches(final InternableElement entry) {
		final EquivalenceImpl other = (EquivalenceImpl)entry;
		// The axiomIDs must be null-safe equal and both sides equal position by position.
		return (this.axiomID == other.axiomID || (this.axiomID != null && this.axiomID.equals(other.axiomID))) &&
			   this.formula1.equals(other.formula1) &&
			   this.formula2.equals(other.formula2);
	}
	
	protected Object readResolve() {
		// A deserialised copy is replaced by the pooled instance, so identity-based sharing still
		// holds after serialisation.
		return CACHE.intern(this);
	}
	
	public static EquivalenceImpl create(final Object LOG, final Formula formula1, final Formula formula2) {
		return CACHE.intern(new EquivalenceImpl(LOG, formula1, formula2));
	}

	public static Equivalence parse(final StreamTokenizer scanner, final Namespaces namespaces) throws KAON2Exception {
		TokenParserUtil.skipHeader(scanner);
		// The left side is read first and the right side second, so the order in the input becomes
		// the order of the sides.
		final Formula formula1 = AbstractFormulaRule.parse(scanner, namespaces);
		final Formula formula2 = AbstractFormulaRule.parse(scanner, namespaces);
		// The factory receives null as the first argument.
		return KAON2Manager.factory().equivalence(null, formula1, formula2);
	}
}
