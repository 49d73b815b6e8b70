package org.semanticweb.kaon2.api.logic;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A rule head &lt;- body; the head is a conjunction or a disjunction of formulas.
 */
public interface Rule extends Formula {
	Formula[] getHeadFormulae();
	/**
	 * This throws ClassCastException if a head formula is not a Literal. Use getHeadFormulae for
	 * general heads.
	 */
	Literal[] getHeadLiterals() throws ClassCastException;
	int getHeadLength();
	Formula getHeadFormula(int index);
	Literal getHeadLiteral(int index) throws ClassCastException;
	/**
	 * True means the head formulas are joined by conjunction. False means disjunction.
	 */
	boolean isHeadConjunctive();
	Formula[] getBodyFormulae();
	/**
	 * This throws ClassCastException if a body formula is not a Literal. Use getBodyFormulae for
	 * general bodies.
	 */
	Literal[] getBodyLiterals() throws ClassCastException;
	int getBodyLength();
	Formula getBodyFormula(int index);
	Literal getBodyLiteral(int index) throws ClassCastException;
	Set<Variable> getBoundVariables();
	Rule replaceHeadOrBody(Formula[] head, Formula[] body);
	Rule replaceHeadOrBody(Formula[] head, boolean isConjunctive, Formula[] body);
	/**
	 * The List forms accept lists of any Formula subtype.
	 */
	Rule replaceHeadOrBody(List<? extends Formula> head, List<? extends Formula> body);
	Rule replaceHeadOrBody(List<? extends Formula> head, boolean isConjunctive, List<? extends Formula> body);
	Rule normalize();
	Rule getDLSafeVersion();
	/**
	 * This returns the kind of subsumption and the bindings, not just yes or no.
	 */
	SubsumptionResult subsumes(Rule rule);
	boolean isTautology();

	/**
	 * The kinds of subsumption between two rules.
	 */
	public static enum SubsumptionType {
		NO_SUBSUMPTION, PROPERLY_SUBSUMES, NON_PROPERLY_SUBSUMES
	}

	/**
	 * The outcome of a subsumption test between two rules: the kind of subsumption, the bindings
	 * that map the subsuming rule onto the subsumed one, and whether these bindings map to variables only.
	 */
	public static class SubsumptionResult {
		public final SubsumptionType m_subsumptionType;
		public final Map<Variable,Term> m_bindings;
		public final boolean m_onlyVariables;

		/**
		 * The bindings map is stored as given, without a copy. The final field fixes only the
		 * reference, so changes to the map show here.
		 */
		public SubsumptionResult(SubsumptionType subsumptionType, Map<Variable,Term> bindings, boolean onlyVariables) {
			m_subsumptionType = subsumptionType;
			m_bindings = bindings;
			m_onlyVariables = onlyVariables;
		}
	}
}
