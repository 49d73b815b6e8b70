package org.semanticweb.kaon2.apicore.logic;

import java.io.StreamTokenizer;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.apicore.AbstractObject;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.owl.elements.TokenParserUtil;

/**
 * Base class of the formulas: holds the axiom ID and parses formulas in the square bracket syntax.
 */
public abstract class AbstractFormulaRule extends AbstractObject implements Formula, InternableElement {

	/**
	 * Each formula's variables are collected in a LinkedHashSet, so they come in the order of
	 * their first occurrence.
	 */
	private static final long serialVersionUID = 2409186314560387453L;

	/** Loop control flag tested by the formula loops; while false, the loops run to their end. */
	public static boolean singleStep = false;

	protected final Object axiomID;

	protected AbstractFormulaRule(final Object axiomID) {
		this.axiomID = axiomID;
	}

	public Object getAxiomID() {
		return axiomID;
	}

	public Set<Variable> getFreeVariables() {
		final Set<Variable> freeVariables = new LinkedHashSet<Variable>();
		getFreeVariables(freeVariables);
		return freeVariables;
	}

	/**
	 * Parses one formula; the tokenizer stands on its first token and is left on the token after it.
	 */
	public static Formula parse(final StreamTokenizer tokenizer, final Namespaces namespaces) throws KAON2Exception {
		// Anything parseElement yields that is not a Formula is rejected.
		final Object element = TokenParserUtil.parseElement(tokenizer, namespaces);
		if (!(element instanceof Formula))
			throw new KAON2Exception("A formula was expected instead of " + element + ".");
		return (Formula) element;
	}

}
