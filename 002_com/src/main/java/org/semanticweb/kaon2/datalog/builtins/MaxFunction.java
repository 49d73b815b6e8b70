/*
 * Computes the largest of its numeric arguments, with one method per numeric type chosen by the
 * superclass. Each primitive version starts from the first argument and keeps any later one that
 * compares strictly greater. Every argument is converted to that method's type before it is
 * compared. The BigInteger and BigDecimal versions convert through toBigInteger and toBigDecimal
 * and use the library max. Every version reads arguments[0], so at least one argument is required.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class MaxFunction extends ArithmeticEvaluator {
	public MaxFunction(ExpressionEvaluator... arguments) {
		super(arguments); }

	@Override
	protected byte computeByte(Number[] arguments) {
		// Arguments are narrowed with byteValue before comparing. For ints 200 and 100, 200
		// becomes -56, so 100 is returned.
		byte result=arguments[0].byteValue();
		for (int i=1; i<arguments.length; ++i) {
			if (arguments[i].byteValue()>result)
				result=arguments[i].byteValue();
			if (ExpressionParser.singleStep) break; }
		return result; }

	@Override
	protected short computeShort(Number[] arguments) {
		short result=arguments[0].shortValue();
		for (int i=1; i<arguments.length; ++i) {
			if (arguments[i].shortValue()>result)
				result=arguments[i].shortValue();
			if (ExpressionParser.singleStep) break; }
		return result; }

	@Override
	protected int computeInt(Number[] arguments) {
		int result=arguments[0].intValue();
		for (int i=1; i<arguments.length; ++i) {
			if (arguments[i].intValue()>result)
				result=arguments[i].intValue();
			if (ExpressionParser.singleStep) break; }
		return result; }

	@Override
	protected long computeLong(Number[] arguments) {
		long result=arguments[0].longValue();
		for (int i=1; i<arguments.length; ++i) {
			if (arguments[i].longValue()>result)
				result=arguments[i].longValue();
			if (ExpressionParser.singleStep) break; }
		return result; }

	@Override
	protected float computeFloat(Number[] arguments) {
		// A NaN argument never compares greater, so a later NaN is ignored. A NaN in first place
		// stays the result, because nothing compares greater than it either.
		float result=arguments[0].floatValue();
		for (int i=1; i<arguments.length; ++i) {
			if (arguments[i].floatValue()>result)
				result=arguments[i].floatValue();
			if (ExpressionParser.singleStep) break; }
		return result; }

	@Override
	protected double computeDouble(Number[] arguments) {
		// Same NaN rule as the float version: for NaN, 5.0 the result is NaN, while for 5.0, NaN
		// it is 5.0.
		double result=arguments[0].doubleValue();
		for (int i=1; i<arguments.length; ++i) {
			if (arguments[i].doubleValue()>result)
				result=arguments[i].doubleValue();
			if (ExpressionParser.singleStep) break; }
		return result; }

	@Override
	protected BigInteger computeBigInteger(Number[] arguments) throws KAON2Exception {
		BigInteger result=toBigInteger(arguments[0]);
		for (int i=1; i<arguments.length; ++i) {
			// BigInteger.max returns one of its two operands, so the result is always one of the
			// converted arguments.
			result=result.max(toBigInteger(arguments[i]));
			if (ExpressionParser.singleStep) break; }
		return result; }

	@Override
	protected BigDecimal computeBigDecimal(Number[] arguments) throws KAON2Exception {
		BigDecimal result=toBigDecimal(arguments[0]);
		for (int i=1; i<arguments.length; ++i) {
			// BigDecimal.max compares by value and ignores scale. When two values are equal it
			// returns the receiver, so for 2.0 and 2.00 the earlier 2.0 is kept.
			result=result.max(toBigDecimal(arguments[i]));
			if (ExpressionParser.singleStep) break; }
		return result; }
}
