/*
 * Leaf evaluator that ignores the context and terms and returns the term given at construction on
 * every call.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Evaluator that always yields the same term and has no arguments.
 */
public class ConstantEvaluator extends ExpressionEvaluator {

	protected final Term constant;

	public ConstantEvaluator(Term constant) {
		this.constant=constant;
	}
	/**
	 * Just return the term
	 */
	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] terms) {
		return constant;
	}

	@Override
	public int getNumberOfArguments() {
		return 0;
	}

	@Override
	public ExpressionEvaluator getArgument(int position) {
		// Every position is rejected because this evaluator has no arguments.
		throw new IllegalArgumentException();
	}
	
	/**
	 * Returns the same term as evaluate, typed as Object.
	 */
	public Object getConstant(){
		return constant;
	}

}
