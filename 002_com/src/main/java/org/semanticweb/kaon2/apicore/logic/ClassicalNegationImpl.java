/*
 * Represents the classical negation of one subformula and rewrites it into negation normal form
 * together with the other formula classes. getNNF either cancels a double negation or asks the
 * inner formula for its classical complement. getClassicalComplementNNF and
 * getDefaultComplementNNF let an enclosing negation pass through this one. create and readResolve
 * both go through a shared intern pool, so a negation with an equal inner formula and equal
 * axiomID resolves to one pooled object.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.io.StreamTokenizer;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

public class ClassicalNegationImpl extends org.semanticweb.kaon2.apicore.logic.AbstractFormulaRule implements ClassicalNegation {

	private static final long serialVersionUID = 7438813773697523394L;

	protected final Formula negatedFormula;

	/**
	 * Protected so that callers go through create, which hands back the pooled instance rather
	 * than a fresh object.
	 */
	protected ClassicalNegationImpl(final Object LOG,final Formula negatedFormula) {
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
		// The substituted inner formula is wrapped again through create, with this.axiomID in the
		// LOG position, so the result is pooled and keeps the same axiomID.
		return create(this.axiomID,this.negatedFormula.apply(substitutionMap));
	}

	public boolean isInNNF() {
		// A negation counts as being in NNF exactly when normalising it yields an equal formula,
		// so this depends on getNNF rebuilding an unchanged formula into an equal object.
		return this.equals(getNNF());
	}

	/**
	 * Gets the Negation Normal Form of this Formula, i.e.
	 * there are no occurrences of the classical negation '-' in front of any
	 * non-literal formula.
	 */
	public Formula getNNF() {
		// Two stacked classical negations cancel, so for - - F the result is the NNF of F. In
		// every other case the negation is pushed inward by asking the inner formula for its own
		// complement in NNF.
		if (this.negatedFormula instanceof ClassicalNegation)
			return ((ClassicalNegation)this.negatedFormula).getFormula().getNNF();
		else
			return this.negatedFormula.getClassicalComplementNNF();
	}
						
	public Formula getClassicalComplementNNF() {
		// Negating this negation cancels it, leaving only the NNF of the inner formula.
		return this.negatedFormula.getNNF();
	}
							
	public Formula getDefaultComplementNNF() {
		// The default complement is taken of the normalised form. If that form is still a
		// classical negation, it is wrapped in a default negation whose first argument is null.
		// Otherwise the normalised formula builds its own default complement.
		final Formula nnf=getNNF();
		if (nnf instanceof ClassicalNegation)
			return DefaultNegationImpl.create(null,nnf);
		else
			return nnf.getDefaultComplementNNF();
	}

	public Formula getFormula() {
		return negatedFormula;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		// Text output is produced by a SquaredBracketFormatter visitor that writes into the given
		// buffer.
		accept(new SquaredBracketFormatter(buffer,namespaces));
	}
	
	public Object accept(final KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	// MARK: intern pool

	protected static final InternPool<ClassicalNegationImpl> CACHE=new InternPool<ClassicalNegationImpl>();

	public int computeHashCode() {
		// Negating the inner hash keeps this hash apart from the inner formula's own hash. int
		// arithmetic wraps on overflow. Example: an inner hash of 7 with a null axiomID gives -7.
		return -this.negatedFormula.hashCode()+(this.axiomID==null ? 0 : this.axiomID.hashCode());
	}

	public boolean matches(final InternableElement entry) {
		final ClassicalNegationImpl other=(ClassicalNegationImpl)entry;
		// The axiomIDs match if both are null, both are the same object, or they are equal by
		// equals. The negated formulas must also be equal.
		return 
		(this.axiomID==other.axiomID || (this.axiomID!=null && this.axiomID.equals(other.axiomID))) && this.negatedFormula.equals(other.negatedFormula);
	}

	protected Object readResolve() {
		// A deserialised copy is replaced by the pooled instance, so identity-based sharing still
		// holds after serialisation.
		return CACHE.intern(this);
	}

	public static ClassicalNegationImpl create(final Object LOG,final Formula negatedFormula) {
		return CACHE.intern(new ClassicalNegationImpl(LOG,negatedFormula));
	}

	public static ClassicalNegation parse(final StreamTokenizer scanner, final Namespaces namespaces) throws KAON2Exception {
		// Consumes the header, then exactly one nested formula. The factory receives null as the
		// first argument.
		TokenParserUtil.skipHeader(scanner);
		final Formula negatedFormula=AbstractFormulaRule.parse(scanner,namespaces);
		return KAON2Manager.factory().classicalNegation(null,negatedFormula);
	}

}
