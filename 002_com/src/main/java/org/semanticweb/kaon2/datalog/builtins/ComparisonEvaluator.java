/*
 * Evaluates a binary comparison of two operand evaluators and returns a Boolean constant term.
 * Both sides are evaluated against the same context and values and then unwrapped with
 * ExpressionParser.termValue. They are dispatched by runtime type: two strings go to the String
 * overload, and two numbers are converted to the higher type rank of the pair and go to the
 * matching primitive or big-number overload. Subclasses supply only the compare overloads, which
 * decide the relation; a pair of any other kind raises a KAON2Exception.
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
 * Functor for comparing strings and numbers. 
 *
 */
public abstract class ComparisonEvaluator extends BinaryEvaluator {

	/**
	 * Messages for the two failure paths in evaluate: index 0 for a type rank outside 0 to 7, and
	 * index 1 for operands that are not both strings or both numbers.
	 */
	private static final String[] ERROR_MESSAGES={ decode(""), decode("") };

	// reverses the XOR masking of the string constants
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys, chosen by its index modulo 5, so the key
		// cycle restarts every five characters; the result is interned so that equal messages
		// share one instance.
		char[] chars=encoded.toCharArray();
		for (int i=0;i<chars.length;i++) {
			int key;
			switch (i%5) {
			case 0:
				key=69;
				break;
			case 1:
				key=4;
				break;
			case 2:
				key=61;
				break;
			case 3:
				key=44;
				break;
			default:
				key=100;
				break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
    
	/**
	 * The variadic form passes a message and the argument list to BinaryEvaluator, whose
	 * constructor declares KAON2Exception.
	 */
	public ComparisonEvaluator(String message,ExpressionEvaluator... arguments) throws KAON2Exception {
		super(message,arguments);
	}

	/**
	 * Takes the two sides directly and declares no exception.
	 */
	public ComparisonEvaluator(ExpressionEvaluator left,ExpressionEvaluator right) {
		super(left,right);
	}

	@Override
	public Term evaluate(ExpressionEvaluatorContext context, Term[] values) throws KAON2Exception {
		// The left side is evaluated before the right, and both use the same context and values
		// array.
		Term leftTerm=left.evaluate(context,values);
		Term rightTerm=right.evaluate(context,values);
		
        // Unwraps each term to its Java value so that the type tests below can dispatch on String
        // or Number.
        Object leftObject=ExpressionParser.termValue(leftTerm);
        Object rightObject=ExpressionParser.termValue(rightTerm);
        boolean result;
        if (leftObject instanceof String && rightObject instanceof String) {
        	// String pairs use the String overload; with compareTo-based subclasses, "Z" orders
        	// before "a" because uppercase code units are smaller.
        	result=compare((String)leftObject,(String)rightObject);
        	if (!ExpressionParser.singleStep) {
				return KAON2Manager.factory().constant(result ? Boolean.TRUE : Boolean.FALSE);
			}
        }
        if (leftObject instanceof Number && rightObject instanceof Number) {
	    	// This is tricky since Java does only support arithmetics of compatible types.
	    	// In order to make the arithmetics work, we have to cast all arguments to a compatible
	    	// type, which we have to choose based on the arguments.
	    	// This requires a type hierarchy, which we already have (i.e., the type rank).
	    	// Based on this type hierarchy we can simply find the most expressive type of all arguments,
	    	// and then cast all other arguments to the same type!
        	switch (Math.max(ArithmeticEvaluator.typeRank((Number)leftObject),ArithmeticEvaluator.typeRank((Number)rightObject))) {
	    	// Each case converts both operands with the accessor for the winning rank, so the
	    	// narrower one is widened before comparison.
	    	case 0: // byte
				result=compare(((Number)leftObject).byteValue(),((Number)rightObject).byteValue());
				if (!ExpressionParser.singleStep) {
					return KAON2Manager.factory().constant(result ? Boolean.TRUE : Boolean.FALSE);
				}
	    	case 1: // short
				result=compare(((Number)leftObject).shortValue(),((Number)rightObject).shortValue());
				if (!ExpressionParser.singleStep) {
					return KAON2Manager.factory().constant(result ? Boolean.TRUE : Boolean.FALSE);
				}
	    	case 2: // int
				result=compare(((Number)leftObject).intValue(),((Number)rightObject).intValue());
				if (!ExpressionParser.singleStep) {
					return KAON2Manager.factory().constant(result ? Boolean.TRUE : Boolean.FALSE);
				}
	    	case 3: // long
				result=compare(((Number)leftObject).longValue(),((Number)rightObject).longValue());
				if (!ExpressionParser.singleStep) {
					return KAON2Manager.factory().constant(result ? Boolean.TRUE : Boolean.FALSE);
				}
	    	case 4: // float
				result=compare(((Number)leftObject).floatValue(),((Number)rightObject).floatValue());
				if (!ExpressionParser.singleStep) {
					return KAON2Manager.factory().constant(result ? Boolean.TRUE : Boolean.FALSE);
				}
	    	// Mixed integral and floating values that meet at double rank are both converted with
	    	// doubleValue; for example, 2 and 2.5 compare as 2.0 against 2.5.
	    	case 5: // double
				result=compare(((Number)leftObject).doubleValue(),((Number)rightObject).doubleValue());
				if (!ExpressionParser.singleStep) {
					return KAON2Manager.factory().constant(result ? Boolean.TRUE : Boolean.FALSE);
				}
	    	case 6: // BigInteger
				// At BigInteger rank, a Float or Double partner would lose its fraction under
				// toBigInteger, so the pair is compared as BigDecimal; BigInteger 2 against Double
				// 2.5 compares 2 with 2.5 rather than 2 with 2.
				if (leftObject instanceof Float || leftObject instanceof Double || rightObject instanceof Float || rightObject instanceof Double)
					result=compare(ArithmeticEvaluator.toBigDecimal((Number)leftObject),ArithmeticEvaluator.toBigDecimal((Number)rightObject));
				else
					result=compare(ArithmeticEvaluator.toBigInteger((Number)leftObject),ArithmeticEvaluator.toBigInteger((Number)rightObject));
				if (!ExpressionParser.singleStep) {
					return KAON2Manager.factory().constant(result ? Boolean.TRUE : Boolean.FALSE);
				}
	    	case 7: // BigDecimal
				// BigDecimal compareTo ignores scale, so in the subclasses shown, 2.0 and 2.00 are
				// treated as equal.
				result=compare(ArithmeticEvaluator.toBigDecimal((Number)leftObject),ArithmeticEvaluator.toBigDecimal((Number)rightObject));
				if (!ExpressionParser.singleStep) {
					return KAON2Manager.factory().constant(result ? Boolean.TRUE : Boolean.FALSE);
				}
	    	default:
	    		// Reached only when typeRank returns a value outside 0 to 7.
	    		throw new KAON2Exception(ERROR_MESSAGES[0]);
	    	}
        }
        // Reached for mixed pairs such as a string against a number, and for values that are
        // neither strings nor numbers.
        throw new KAON2Exception(ERROR_MESSAGES[1]);
    }

	/**
	 * Each overload returns whether the relation holds for an already-converted pair; evaluate
	 * picks the overload from the operand types.
	 */
	protected abstract boolean compare(String left,String right);
	protected abstract boolean compare(byte left,byte right);
	protected abstract boolean compare(short left,short right);
	protected abstract boolean compare(int left,int right);
	protected abstract boolean compare(long left,long right);
	protected abstract boolean compare(float left,float right);
	protected abstract boolean compare(double left,double right);
	protected abstract boolean compare(BigInteger left,BigInteger right);
	protected abstract boolean compare(BigDecimal left,BigDecimal right);

}
