/*
 * Abstract base for numeric functions. evaluate turns every operand into a double and passes the
 * array, in operand order, to compute, whose result becomes a Double constant. Subclasses check
 * the operand count in their own constructors.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * A function of double values, such as the trigonometric ones.
 */
public abstract class DoubleFunctionEvaluator extends MultiArgEvaluator {
	protected final ExpressionEvaluator[] operands;

	public DoubleFunctionEvaluator(ExpressionEvaluator... operands) {
		super(operands);
		this.operands=operands;
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		double[] doubles=new double[operands.length];
		for (int i=0;i<operands.length;i++) {
			Object value=ExpressionParser.termValue(operands[i].evaluate(context,values));
			// Only Number values are accepted, so numeric text and booleans fail here; BigDecimal
			// and BigInteger values can lose precision in doubleValue.
			if (!(value instanceof Number))
				throw new KAON2Exception("Not a number: "+value);
			doubles[i]=((Number)value).doubleValue();
		}
		return KAON2Manager.factory().constant(Double.valueOf(compute(doubles)));
	}

	protected abstract double compute(double[] arguments);
}
