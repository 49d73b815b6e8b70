/*
 * Narrows a numeric argument to a Byte for the integer-cast functor.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Functor for casting numeric types to XSDBytes. 
 *
 */
public class ByteEvaluator extends IntegerCastEvaluator {
	
	public ByteEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
	}

	@Override
	protected Number cast(Number number) {
      // byteValue keeps only the low eight bits of the integral part: Integer 300 becomes 44 (300
      // - 256), and Double 3.9 becomes 3.
      return Byte.valueOf(number.byteValue());
	}
	
}
