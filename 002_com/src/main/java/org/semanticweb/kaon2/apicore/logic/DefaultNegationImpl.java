/*
 * Represents default negation of one subformula and joins the recursive NNF rewriting. getNNF
 * hands the inner formula the job of building its default complement. getClassicalComplementNNF
 * wraps a result that still begins with a default negation in a classical negation.
 * getDefaultComplementNNF chooses among three shapes of the normalised inner formula.
 * Construction, deserialisation and parsing all route through a shared intern pool, separate from
 * the one used for classical negation.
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
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;

public class DefaultNegationImpl extends org.semanticweb.kaon2.apicore.logic.AbstractFormulaRule implements DefaultNegation {

	private static final long serialVersionUID = 7438813773697523394L;

	protected final Formula negatedFormula;

	/**
	 * Protected so that callers go through create and receive the pooled instance.
	 */
	protected DefaultNegationImpl(final Object LOG,final Formula negatedFormula) {
		super(LOG);
		this.negatedFormula = negatedFormula;
	}

	public void getFreeVariables(final Set<Variable> freeVariables) {
		this.negatedFormula.getFreeVariables(freeVariables);
	}

	public boolean isClosed() {
		return this.negatedFormula.isClosed();
	}

	public boolean isGround() {
		return this.negatedFormula.isGround();
	}

	public Formula apply(final Map<Variable,Term> substitutionMap) {
		// The substituted inner formula is rewrapped through create with this.axiomID as the first
		// argument, so the result stays pooled.
		return create(this.axiomID,this.negatedFormula.apply(substitutionMap));
	}

	public boolean isInNNF() {
		// In NNF exactly when normalising yields an equal formula, which depends on the rebuilt
		// result comparing equal to this.
		return this.equals(getNNF());
	}

	/**
	 * Gets the Negation Normal Form of this Formula, i.e.
	 * there are no occurrences of the classical negation '-' in front of any
	 * non-literal formula.
	 */
	public Formula getNNF() {
		// Normalising a default negation means asking the inner formula for its default complement
		// in NNF.
		return this.negatedFormula.getDefaultComplementNNF();
	}
						
	public Formula getClassicalComplementNNF() {
		// If normalising leaves a default negation in front, a classical negation is placed around
		// it with a null first argument. Otherwise the normalised formula builds its own classical
		// complement.
		final Formula nnf=getNNF();
		if (nnf instanceof DefaultNegation)
			return ClassicalNegationImpl.create(null,nnf);
		else
			return nnf.getClassicalComplementNNF();
	}
							
	public Formula getDefaultComplementNNF() {
		// The case is chosen on the NNF of the inner formula. A default negation is normalised
		// once more. A literal that is not positive is returned as it is. Any other formula is
		// wrapped in two default negations with null first arguments.
		final Formula nnf=this.negatedFormula.getNNF();
		if (nnf instanceof DefaultNegation)
			return nnf.getNNF();
		else if (nnf instanceof Literal && !((Literal)nnf).isPositive())
			return nnf;
		else
			return create(null,create(null,nnf));
	}

	public Formula getFormula() {
		return negatedFormula;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		// F-Logic text is produced by StringRepresentation.
		StringRepresentation.toFLogic(buffer,namespaces,this);
	}
	
	public Object accept(final KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	// MARK: intern pool

	protected static final InternPool<DefaultNegationImpl> CACHE=new InternPool<DefaultNegationImpl>();

	public int computeHashCode() {
		// Same scheme as classical negation: the inner hash is negated and the axiomID's hash is
		// added. Both classes can therefore give equal hashes for the same inner formula, but they
		// use separate pools.
		return -this.negatedFormula.hashCode()+(this.axiomID==null ? 0 : this.axiomID.hashCode());
	}

	public boolean matches(final InternableElement entry) {
		// The axiomIDs must be null-safe equal and the negated formulas equal.
		final DefaultNegationImpl other=(DefaultNegationImpl)entry;
		return 
		(this.axiomID==other.axiomID || (this.axiomID!=null && this.axiomID.equals(other.axiomID))) && this.negatedFormula.equals(other.negatedFormula);
	}

	protected Object readResolve() {
		// A deserialised copy is replaced by the pooled instance, so identity-based sharing still
		// holds after serialisation.
		return CACHE.intern(this);
	}

	public static DefaultNegationImpl create(final Object LOG,final Formula negatedFormula) {
		return CACHE.intern(new DefaultNegationImpl(LOG,negatedFormula));
	}

	public static DefaultNegation parse(final StreamTokenizer scanner, final Namespaces namespaces) throws KAON2Exception {
		// Consumes the header and exactly one nested formula, then builds the negation through the
		// factory with null as the first argument.
		TokenParserUtil.skipHeader(scanner);
		final Formula negatedFormula=AbstractFormulaRule.parse(scanner,namespaces);
		return KAON2Manager.factory().defaultNegation(null,negatedFormula);
	}

}
