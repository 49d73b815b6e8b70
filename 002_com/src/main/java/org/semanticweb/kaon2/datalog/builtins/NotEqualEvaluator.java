/*
 * Supplies the inequality test for each kind of value ComparisonEvaluator distinguishes: text, the
 * primitive number types and the arbitrary-precision numbers.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * True if two values differ.
 */
public class NotEqualEvaluator extends ComparisonEvaluator {

	public NotEqualEvaluator(ExpressionEvaluator left,ExpressionEvaluator right) {
		super(left,right);
	}

	public NotEqualEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super("NotEqualEvaluator: 2 arguments expected",arguments);
	}

	@Override
	protected boolean compare(String left,String right) {
		// Texts are compared character by character, so letter case matters: "a" and "A" differ.
		return left.compareTo(right)!=0;
	}

	@Override
	protected boolean compare(byte left,byte right) {
		return left!=right;
	}

	@Override
	protected boolean compare(short left,short right) {
		return left!=right;
	}

	@Override
	protected boolean compare(int left,int right) {
		return left!=right;
	}

	@Override
	protected boolean compare(long left,long right) {
		return left!=right;
	}

	@Override
	protected boolean compare(float left,float right) {
		// Primitive != follows Java rules: NaN differs even from itself, and 0.0 equals -0.0.
		return left!=right;
	}

	@Override
	protected boolean compare(double left,double right) {
		return left!=right;
	}

	@Override
	protected boolean compare(BigInteger left,BigInteger right) {
		return left.compareTo(right)!=0;
	}

	@Override
	protected boolean compare(BigDecimal left,BigDecimal right) {
		// compareTo ignores scale, so 2.0 and 2.00 count as equal here, although BigDecimal.equals
		// would tell them apart.
		return left.compareTo(right)!=0;
	}
}
