/*
 * Supplies GeneralComparisonEvaluator's compare overloads, each of which returns true only when
 * the left operand orders strictly before the right. Strings and big numbers use compareTo, and
 * the primitive types use the < operator.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Functor that compares two not necessarily numerical arguments. 
 *
 */
public class LessThanEvaluator2 extends GeneralComparisonEvaluator {

	/**
	 * Message that the variadic constructor passes to the superclass.
	 */
	private static final String MESSAGE=decode("");

	// reverses the XOR masking of the string constant
	private static String decode(String encoded) {
		// Uses its own five-key XOR cycle, chosen by index modulo 5, and interns the result.
		char[] chars=encoded.toCharArray();
		for (int i=0;i<chars.length;i++) {
			int key;
			switch (i%5) {
			case 0:
				key=126;
				break;
			case 1:
				key=65;
				break;
			case 2:
				key=67;
				break;
			case 3:
				key=74;
				break;
			default:
				key=105;
				break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	/**
	 * Builds the comparison from an explicit left and right evaluator.
	 */
	public LessThanEvaluator2(ExpressionEvaluator left,ExpressionEvaluator right) {
		super(left,right);
	}

	public LessThanEvaluator2(ExpressionEvaluator... arguments) throws KAON2Exception {
		// Passes MESSAGE along with the argument list to GeneralComparisonEvaluator.
		super(MESSAGE,arguments);
	}

	@Override
	protected boolean compare(String left,String right) {
		// Lexicographic by UTF-16 code unit, so "Z" is less than "a" and "abc" is less than "abd".
		return left.compareTo(right)<0;
	}

	@Override
	protected boolean compare(byte left,byte right) {
		return left<right;
	}

	@Override
	protected boolean compare(short left,short right) {
		return left<right;
	}

	@Override
	protected boolean compare(int left,int right) {
		return left<right;
	}

	@Override
	protected boolean compare(long left,long right) {
		return left<right;
	}

	@Override
	protected boolean compare(float left,float right) {
		// A NaN on either side makes the result false.
		return left<right;
	}

	@Override
	protected boolean compare(double left,double right) {
		return left<right;
	}

	@Override
	protected boolean compare(BigInteger left,BigInteger right) {
		return left.compareTo(right)<0;
	}

	@Override
	protected boolean compare(BigDecimal left,BigDecimal right) {
		// compareTo ignores scale, so 2.0 is not less than 2.00.
		return left.compareTo(right)<0;
	}

}
