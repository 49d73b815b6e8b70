/*
 * Takes no arguments and answers a new random UUID as a text constant on each evaluation.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.util.UUID;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * A new random UUID as text.
 */
public class StrUuidEvaluator extends MultiArgEvaluator {

	public StrUuidEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(0,0);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		// The text has the 36-character form of five hyphen-separated hexadecimal groups. Because
		// it is random, separate evaluations are expected to give different values.
		return constant(UUID.randomUUID().toString());
	}
}
