/*
 * Computes the absolute value of one numeric operand, at the width that ArithmeticEvaluator
 * selects from the operand's type. For each width the value is read at that width or wider and
 * then narrowed where needed, so narrowing can wrap at the extremes.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The absolute value of a number.
 */
public class AbsoluteEvaluator extends ArithmeticEvaluator {

	public AbsoluteEvaluator(ExpressionEvaluator... operands) throws KAON2Exception {
		super(operands);
		// The count is checked after the superclass has stored the operands, so a wrong count
		// fails only after that.
		if (operands.length!=1)
			throw new KAON2Exception("AbsoluteEvaluator: 1 arguments expected");
	}

	@Override
	protected byte computeByte(Number[] a) {
		// The absolute value is taken as int and cast back, so a byte of -128 gives 128, which
		// wraps to -128; the short case wraps -32768 the same way.
		return (byte)(Math.abs(a[0].intValue()));
	}

	@Override
	protected short computeShort(Number[] a) {
		return (short)(Math.abs(a[0].intValue()));
	}

	@Override
	protected int computeInt(Number[] a) {
		return Math.abs(a[0].intValue());
	}

	@Override
	protected long computeLong(Number[] a) {
		// Math.abs leaves Long.MIN_VALUE negative because its absolute value does not fit in a
		// long.
		return Math.abs(a[0].longValue());
	}

	@Override
	protected float computeFloat(Number[] a) {
		return Math.abs(a[0].floatValue());
	}

	@Override
	protected double computeDouble(Number[] a) {
		return Math.abs(a[0].doubleValue());
	}

	@Override
	protected BigInteger computeBigInteger(Number[] a) throws KAON2Exception {
		// Both big types compute the value exactly, with no wrapping.
		return toBigInteger(a[0]).abs();
	}

	@Override
	protected BigDecimal computeBigDecimal(Number[] a) throws KAON2Exception {
		return toBigDecimal(a[0]).abs();
	}
}
