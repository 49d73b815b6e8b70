/*
 * Represents an implication from an antecedent formula to a consequent formula, with a name passed
 * to the superclass and the inherited axiomID carried into every derived formula. Most queries
 * combine the answers of both sides. Substitution and NNF rebuild the implication from the
 * transformed sides, and each new object goes through a shared intern pool keyed by
 * computeHashCode and matches. Complements first rewrite A implies B as the disjunction of not-A
 * with B, and the disjunction does the rest.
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
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.InternPool;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;

/**
 * Implementation of implication between an antecedent and a consequent formula.
 */
public class ImplicationFormula extends AbstractFormulaRule implements Implication {
	private static final long serialVersionUID = 4143417740894969236L;
	protected final Formula antecedent;
	protected final Formula consequent;

	protected ImplicationFormula(Object name, Formula antecedent, Formula consequent) {
		super(name);
		this.antecedent = antecedent;
		this.consequent = consequent;
	}

	/**
	 * Adds the free variables of both sides into the caller's set, so a variable that is free on
	 * both sides ends up in the set once.
	 */
	public void getFreeVariables(Set<Variable> resultSet) {
		antecedent.getFreeVariables(resultSet);
		consequent.getFreeVariables(resultSet);
	}

	public boolean isClosed() {
		return antecedent.isClosed() && consequent.isClosed();
	}

    public boolean isGround() {
        return antecedent.isGround() && consequent.isGround();
    }

	/**
	 * The same map is applied to both sides. Unlike the quantifiers, this always builds an
	 * implication through create and never returns this directly.
	 */
	public Formula apply(Map<Variable, Term> map) {
		return ImplicationFormula.create(axiomID,antecedent.apply(map),consequent.apply(map));
	}

	public boolean isInNNF() {
		return antecedent.isInNNF() && consequent.isInNNF();
	}

	/**
	 * Keeps the implication connective and converts each side to NNF separately, which matches
	 * isInNNF's check on both sides.
	 */
	public Formula getNNF() {
		return ImplicationFormula.create(axiomID,antecedent.getNNF(),consequent.getNNF());
	}

	public Formula getClassicalComplementNNF() {
		// Turns A implies B into the classical negation of A disjoined with B and returns that
		// disjunction's classical complement in NNF.
		return ((Formula)DisjunctionImpl.create(axiomID,ClassicalNegationImpl.create(axiomID,antecedent),consequent)).getClassicalComplementNNF();
	}

	public Formula getDefaultComplementNNF() {
		// Uses the same rewrite as the classical complement, but then asks the disjunction for its
		// default complement.
		return ((Formula)DisjunctionImpl.create(axiomID,ClassicalNegationImpl.create(axiomID,antecedent),consequent)).getDefaultComplementNNF();
	}

	public Formula getAntecedent() {
		return antecedent;
	}

	public Formula getConsequent() {
		return consequent;
	}

    public void toString(StringBuffer result, Namespaces namespaces) {
        StringRepresentation.toFLogic(result,namespaces,this);
    }

    public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

    protected static final InternPool<ImplicationFormula> pool=new InternPool<ImplicationFormula>();

	/**
	 * Sums the same three fields that matches compares; a null axiomID contributes 0.
	 */
	public int computeHashCode() {
		return antecedent.hashCode()+
               consequent.hashCode()+
               (axiomID==null ? 0 : axiomID.hashCode());
	}

    public boolean matches(InternableElement obj) {
		ImplicationFormula that=(ImplicationFormula)obj;
		return (this.axiomID==that.axiomID || (this.axiomID!=null && this.axiomID.equals(that.axiomID))) &&
			this.antecedent.equals(that.antecedent) &&
			this.consequent.equals(that.consequent);
	}

    /**
     * Passes deserialized objects through the pool, so they follow the same interning path as
     * create.
     */
    protected Object readResolve() {
        return pool.intern(this);
    }

	public static ImplicationFormula create(Object name, Formula antecedent, Formula consequent) {
		return pool.intern(new ImplicationFormula(name,antecedent,consequent));
	}

    /**
     * Moves past the current token, then parses two formulas in a row; the first becomes the
     * antecedent and the second the consequent. The result is built through the factory with a
     * null name.
     */
    public static Implication parse(StreamTokenizer input, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.nextToken(input);
        Formula antecedent=AbstractFormulaRule.parse(input,namespaces);
        Formula consequent=AbstractFormulaRule.parse(input,namespaces);
        return KAON2Manager.factory().implication((Object)null,antecedent,consequent);
    }
}
