/*
 * Base of the numeric builtins: it evaluates every operand, requires each value to be a Number,
 * ranks the types and calls the compute method of the widest rank. Subclasses supply one compute
 * method per width, and the result goes back to the engine as a constant term built by the KAON2
 * factory.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Computes a number from the numbers of its operands, in the widest type among
 * them: byte, short, int, long, float, double, BigInteger, BigDecimal.
 */
public abstract class ArithmeticEvaluator extends MultiArgEvaluator {
	/**
	 * Kept as its own field because evaluate walks it directly to evaluate each operand.
	 */
	protected final ExpressionEvaluator[] operands;

	public ArithmeticEvaluator(ExpressionEvaluator... operands) {
		super(operands);
		this.operands=operands;
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		Number[] numbers=new Number[operands.length];
		int rank=0;
		for (int i=0;i<operands.length;i++) {
			// The operand's term is turned into a plain Java value before its type is checked; any
			// value that is not a Number stops the evaluation with an exception.
			Object value=ExpressionParser.termValue(operands[i].evaluate(context,values));
			if (!(value instanceof Number))
				throw new KAON2Exception("Not a number: "+value);
			numbers[i]=(Number)value;
			// The rank is the widest type seen so far, so one long among ints makes the whole
			// computation long.
			rank=Math.max(rank,typeRank(numbers[i]));
		}
		// A BigInteger mixed with a float or double would lose the fraction, so the rank is raised
		// to BigDecimal. For example, BigInteger 10 and Double 0.5 give max(6, 5) = 6, raised to
		// 7, and the sum is 10.5.
		if (rank==6)
			for (Number number : numbers)
				if (typeRank(number)==4 || typeRank(number)==5)
					rank=7;
		return KAON2Manager.factory().constant(compute(rank,numbers));
	}

	/**
	 * Any rank of 7 or more, which includes unknown Number types, is computed as BigDecimal.
	 */
	protected Number compute(int rank, Number[] numbers) throws KAON2Exception {
		switch (rank) {
		case 0: return Byte.valueOf(computeByte(numbers));
		case 1: return Short.valueOf(computeShort(numbers));
		case 2: return Integer.valueOf(computeInt(numbers));
		case 3: return Long.valueOf(computeLong(numbers));
		case 4: return Float.valueOf(computeFloat(numbers));
		case 5: return Double.valueOf(computeDouble(numbers));
		case 6: return computeBigInteger(numbers);
		default: return computeBigDecimal(numbers);
		}
	}

	protected abstract byte computeByte(Number[] arguments);

	protected abstract short computeShort(Number[] arguments);

	protected abstract int computeInt(Number[] arguments);

	protected abstract long computeLong(Number[] arguments);

	protected abstract float computeFloat(Number[] arguments);

	protected abstract double computeDouble(Number[] arguments);

	protected abstract BigInteger computeBigInteger(Number[] arguments) throws KAON2Exception;

	protected abstract BigDecimal computeBigDecimal(Number[] arguments) throws KAON2Exception;

	/**
	 * @return 0 byte, 1 short, 2 int, 3 long, 4 float, 5 double, 6 BigInteger, 7 BigDecimal and other numbers
	 */
	public static int typeRank(Number n) {
		if (n instanceof Byte) return 0;
		if (n instanceof Short) return 1;
		if (n instanceof Integer) return 2;
		if (n instanceof Long) return 3;
		if (n instanceof Float) return 4;
		if (n instanceof Double) return 5;
		if (n instanceof BigInteger) return 6;
		return 7;
	}

	public static BigInteger toBigInteger(Number n) throws KAON2Exception {
		if (n instanceof BigInteger) return (BigInteger)n;
		// The fractional part is dropped, so 2.7 becomes 2.
		if (n instanceof BigDecimal) return ((BigDecimal)n).toBigInteger();
		// Ranks 0 to 3 are integral and fit in a long, so this conversion is exact.
		if (typeRank(n)<=3) return BigInteger.valueOf(n.longValue());
		// Goes through the double value and truncates toward zero, so -2.7 becomes -2.
		return BigDecimal.valueOf(n.doubleValue()).toBigInteger();
	}

	public static BigDecimal toBigDecimal(Number n) throws KAON2Exception {
		if (n instanceof BigDecimal) return (BigDecimal)n;
		// A BigInteger converts with scale zero, without rounding.
		if (n instanceof BigInteger) return new BigDecimal((BigInteger)n);
		if (typeRank(n)<=3) return BigDecimal.valueOf(n.longValue());
		// BigDecimal.valueOf uses the decimal text of the double, so a Float passes through its
		// double value: 0.1f yields 0.10000000149011612, not 0.1.
		return BigDecimal.valueOf(n.doubleValue());
	}
}
