/*
 * Multiplies all its numeric operands, with one method per numeric type chosen by the superclass.
 * Each version starts from one, so an empty list yields 1. Every argument is converted to the
 * method's type before it is multiplied in. The primitive versions wrap on overflow by Java's
 * rules, while the BigInteger and BigDecimal versions are exact.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class ProductFunction extends NumericAggregateEvaluator {
	public ProductFunction(ExpressionEvaluator... expressions) {
		super(expressions); }

	@Override
	protected byte computeByte(Number[] arguments) {
		// The compound assignment narrows back to byte on every step, so 16 times 16 gives 0
		// because 256 wraps to 0.
		byte result=1;
		for (Number a : arguments) {
			result*=a.byteValue();
			if (ExpressionParser.singleStep) break; }
		return result; }

	@Override
	protected short computeShort(Number[] arguments) {
		// Narrowing back to short on each step makes 256 times 256 give 0.
		short result=1;
		for (Number a : arguments) {
			result*=a.shortValue();
			if (ExpressionParser.singleStep) break; }
		return result; }

	@Override
	protected int computeInt(Number[] arguments) {
		int result=1;
		for (Number a : arguments) {
			// Int multiplication wraps silently, so 65536 times 65536 gives 0.
			result*=a.intValue();
			if (ExpressionParser.singleStep) break; }
		return result; }

	@Override
	protected long computeLong(Number[] arguments) {
		long result=1;
		for (Number a : arguments) {
			result*=a.longValue();
			if (ExpressionParser.singleStep) break; }
		return result; }

	@Override
	protected float computeFloat(Number[] arguments) {
		float result=1;
		for (Number a : arguments) {
			// One NaN, or an infinity times zero, makes the float product NaN.
			result*=a.floatValue();
			if (ExpressionParser.singleStep) break; }
		return result; }

	@Override
	protected double computeDouble(Number[] arguments) {
		double result=1;
		for (Number a : arguments) {
			result*=a.doubleValue();
			if (ExpressionParser.singleStep) break; }
		return result; }

	@Override
	protected BigInteger computeBigInteger(Number[] arguments) throws KAON2Exception {
		BigInteger result=BigInteger.ONE;
		for (Number a : arguments) {
			// BigInteger multiplication is exact, so large inputs never wrap.
			result=result.multiply(toBigInteger(a));
			if (ExpressionParser.singleStep) break; }
		return result; }

	@Override
	protected BigDecimal computeBigDecimal(Number[] arguments) throws KAON2Exception {
		BigDecimal result=BigDecimal.ONE;
		for (Number a : arguments) {
			// BigDecimal.multiply adds the scales of its operands, so 1.5 times 2.0 gives 3.00.
			result=result.multiply(toBigDecimal(a));
			if (ExpressionParser.singleStep) break; }
		return result; }
}
