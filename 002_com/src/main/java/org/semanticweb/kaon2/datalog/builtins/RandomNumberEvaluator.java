/*
 * Takes no arguments and answers a fresh pseudo-random double on each evaluation.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * A random number between 0 (included) and 1 (excluded).
 */
public class RandomNumberEvaluator extends MultiArgEvaluator {

	public RandomNumberEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(0,0);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		// Math.random draws from one generator shared across the JVM, so results are not
		// repeatable between runs. Two evaluations of the same rule give different numbers.
		return constant(Double.valueOf(Math.random()));
	}
}
