/*
 * Base for evaluators over sub-evaluators kept in argument order; count and lookup read that
 * array.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public abstract class MultiArgumentEvaluator extends ExpressionEvaluator {

	protected final ExpressionEvaluator[] arguments;

	public MultiArgumentEvaluator(ExpressionEvaluator...args){
		arguments=args;
	}
	
	@Override
	public int getNumberOfArguments() {
		return arguments.length;
	}

	@Override
	public ExpressionEvaluator getArgument(int position) {
		// Positions outside zero to count minus one throw ArrayIndexOutOfBoundsException.
		return arguments[position];
	}

}
