/*
 * Divides the first of exactly two numeric operands by the second, with one compute method for
 * each numeric type inherited from NumericFunctionEvaluator. Integral types use Java's truncating
 * division, floating types follow IEEE arithmetic, and the big types use BigInteger and BigDecimal
 * division.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Functor for division of numbers.
 *
 */
public class DivisionEvaluator extends NumericFunctionEvaluator {

	/**
	 * Message for a constructor call whose operand count is not two.
	 */
	private static final String ERROR_MESSAGE=decode("");

	// reverses the XOR masking of the string constant
	private static String decode(String encoded) {
		// Applies this class's own five-key XOR cycle, chosen by index modulo 5, and interns the
		// result.
		char[] chars=encoded.toCharArray();
		for (int i=0;i<chars.length;i++) {
			int key;
			switch (i%5) {
			case 0:
				key=30;
				break;
			case 1:
				key=84;
				break;
			case 2:
				key=52;
				break;
			case 3:
				key=44;
				break;
			default:
				key=35;
				break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	public DivisionEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
        // Every compute method reads arguments[0] and arguments[1], so exactly two operands are
        // required.
        if (operands.length!=2)
        	throw new KAON2Exception(ERROR_MESSAGE);
	}

    @Override
    protected byte computeByte(Number[] arguments) {
    	// Division truncates toward zero and a zero divisor throws ArithmeticException; -128 / -1
    	// yields 128, which the byte cast wraps back to -128.
    	return (byte)(arguments[0].byteValue()/arguments[1].byteValue());
    }
    
    @Override
    protected short computeShort(Number[] arguments) {
    	return (short)(arguments[0].shortValue()/arguments[1].shortValue());
    }
    
    @Override
    protected int computeInt(Number[] arguments) {
    	// Truncates toward zero: -7 / 2 gives -3, not -4.
    	return arguments[0].intValue()/arguments[1].intValue();
    }
    
    @Override
    protected long computeLong(Number[] arguments) {
    	return arguments[0].longValue()/arguments[1].longValue();
    }
        
    @Override
    protected float computeFloat(Number[] arguments) {
    	// A zero divisor yields infinity or NaN here, not an exception.
    	return arguments[0].floatValue()/arguments[1].floatValue();
    }

    @Override
    protected double computeDouble(Number[] arguments) {
    	return arguments[0].doubleValue()/arguments[1].doubleValue();
    }
    
    @Override
    protected BigInteger computeBigInteger(Number[] arguments) throws KAON2Exception {
    	// Truncates like the primitive forms, and a zero divisor throws ArithmeticException.
    	return toBigInteger(arguments[0]).divide(toBigInteger(arguments[1]));
    }
        
    @Override
    protected BigDecimal computeBigDecimal(Number[] arguments) throws KAON2Exception {
    	// divide without a MathContext throws ArithmeticException when the quotient does not
    	// terminate, as with 1 / 3, while 1 / 4 gives 0.25.
    	return toBigDecimal(arguments[0]).divide(toBigDecimal(arguments[1]));
    }

}
