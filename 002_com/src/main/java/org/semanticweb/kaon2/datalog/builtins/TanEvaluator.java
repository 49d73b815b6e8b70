/*
 * Computes the tangent, in radians, of the first element of the double array handed to compute,
 * and rejects construction with any operand count other than one.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Functor that determines the tangent of an angle measured in radians. 
 *
 */
public class TanEvaluator extends DoubleFunctionEvaluator {

	/**
	 * Message for a constructor call whose operand count is not one.
	 */
	private static final String ERROR_MESSAGE=decode("");

	// reverses the XOR masking of the string constant
	private static String decode(String encoded) {
		// Uses its own five-key XOR cycle, chosen by index modulo 5, and interns the result.
		char[] chars=encoded.toCharArray();
		for (int i=0;i<chars.length;i++) {
			int key;
			switch (i%5) {
			case 0:
				key=70;
				break;
			case 1:
				key=34;
				break;
			case 2:
				key=96;
				break;
			case 3:
				key=122;
				break;
			default:
				key=75;
				break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	public TanEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		// compute reads only arguments[0], so exactly one operand is required.
		if (operands.length!=1)
        	throw new KAON2Exception(ERROR_MESSAGE);
	}

	@Override
	protected double compute(double[] arguments) {
		// NaN or infinite input yields NaN, and Math.PI / 2 yields a large finite value because
		// that double is not exactly pi/2.
		return Math.tan(arguments[0]);
	}

}
