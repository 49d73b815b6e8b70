/*
 * Evaluates one argument and answers a boolean constant telling whether its value counts as a
 * blank node. The test itself is left to subclasses through isBlankNode.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Tests whether its argument, a term or the value of a constant, is a blank node.
 */
public abstract class NodeTest extends MultiArgEvaluator {

	public NodeTest(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		if (arguments.length!=1)
			throw new KAON2Exception("One argument expected");
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		Term term=arguments[0].evaluate(context,values);
		// A constant is unwrapped to the value it holds. Any other term is tested as the term
		// object itself, so subclasses must handle both plain values and terms.
		Object value=term instanceof Constant ? ((Constant)term).getValue() : term;
		// The answer is always one of the two Boolean constants, never null.
		return KAON2Manager.factory().constant(isBlankNode(value) ? Boolean.TRUE : Boolean.FALSE);
	}

	protected abstract boolean isBlankNode(Object o);
}
