/*
 * Converts a numeric argument to a BigInteger by overriding the cast hook of IntegerCastEvaluator
 * and delegating the conversion to NumericFunctionEvaluator.toBigInteger.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Functor for casting numeric types to XSDIntegers. 
 *
 */
public class BigIntegerEvaluator extends IntegerCastEvaluator {
	
	public BigIntegerEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
	}
	
	@Override
	protected Number cast(Number number) throws KAON2Exception {
      // Any KAON2Exception raised by the conversion propagates to the caller unchanged.
      return NumericFunctionEvaluator.toBigInteger(number);
	}
	
}
