package com.galvaro.exception;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * Thrown when a literal of a rule cannot be rewritten.
 */
public class RuleRewriteException extends KAON2Exception {

	/**
	 * Kept fixed so that serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = 5510362908124766317L;

	public RuleRewriteException(Rule rule, Literal literal) {
		// The message reads "<literal> in <rule>", from the toString forms of both.
		super(literal + " in " + rule);
	}

}
