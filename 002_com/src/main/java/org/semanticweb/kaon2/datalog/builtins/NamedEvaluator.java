/*
 * Stands for a function that has arguments but no implementation: construction accepts up to 99
 * arguments, and every evaluation throws an error that names the function.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * A function known only by its name; evaluating it is an error.
 */
public class NamedEvaluator extends MultiArgEvaluator {

	public NamedEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		checkArguments(0,99);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		throw new KAON2Exception("Unknown function: "+name);
	}

	/**
	 * Set from outside this class; while it is unset, the error text shows null.
	 */
	protected String name;
}
