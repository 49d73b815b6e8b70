/*
 * Fixes this operator expression's symbol in a static initializer that runs once when the class
 * loads, and getSymbol hands that same interned string to every instance.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * A SQL operator expression whose operator symbol is stored encoded.
 */
public class ConstantOperatorExpressionA extends OperatorExpression {

	public ConstantOperatorExpressionA(SQLExpression[] arguments) throws KAON2Exception {
		super(arguments);
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

	private static final String symbol;
	static {
		char[] key =
			new char[]{ 'H', 'l', 0x05, 'K', 'M' };

		char [] s = "".toCharArray();
		// Each character is XORed with the key character at its index modulo five, so index 7 uses
		// key[2].
		for (int i=0, j=0; i<s.length; i++, j++) {
			j %= key.length;
			s[i] ^= key[j];
		}

		symbol = new String(s).intern();
	}
}
