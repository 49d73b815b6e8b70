/*
 * Adds exactly two numeric operands at the width that ArithmeticEvaluator selects from the widest
 * operand type. Byte and short sums are computed in int and then narrowed, while int and long sums
 * wrap on overflow as Java arithmetic does. The BigInteger and BigDecimal forms convert both
 * operands first and are exact.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The sum of two numbers.
 */
public class AddEvaluator extends ArithmeticEvaluator {

	public AddEvaluator(ExpressionEvaluator... operands) throws KAON2Exception {
		super(operands);
		// The operand count is checked only after the superclass constructor has run.
		if (operands.length!=2)
			throw new KAON2Exception("AddEvaluator: 2 arguments expected");
	}

	@Override
	protected byte computeByte(Number[] a) {
		// For example, the byte sum 100 + 100 = 200 is narrowed to -56.
		return (byte)(a[0].intValue()+a[1].intValue());
	}

	@Override
	protected short computeShort(Number[] a) {
		return (short)(a[0].intValue()+a[1].intValue());
	}

	@Override
	protected int computeInt(Number[] a) {
		// The int sum wraps: 2147483647 + 1 gives -2147483648.
		return a[0].intValue()+a[1].intValue();
	}

	@Override
	protected long computeLong(Number[] a) {
		return a[0].longValue()+a[1].longValue();
	}

	@Override
	protected float computeFloat(Number[] a) {
		return a[0].floatValue()+a[1].floatValue();
	}

	@Override
	protected double computeDouble(Number[] a) {
		return a[0].doubleValue()+a[1].doubleValue();
	}

	@Override
	protected BigInteger computeBigInteger(Number[] a) throws KAON2Exception {
		// This width is chosen only when no operand is a float or double, so every conversion here
		// is an exact integral one.
		return toBigInteger(a[0]).add(toBigInteger(a[1]));
	}

	@Override
	protected BigDecimal computeBigDecimal(Number[] a) throws KAON2Exception {
		// Reached when a BigDecimal is involved, or a BigInteger is mixed with a float or double,
		// so fractions are kept.
		return toBigDecimal(a[0]).add(toBigDecimal(a[1]));
	}
}
