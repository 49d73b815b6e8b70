/*
 * Supplies OperatorExpression with a constant symbol that a static block computes once per class
 * load; getSymbol returns it unchanged to every instance.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * A SQL operator expression whose operator symbol is stored encoded.
 */
public class ConstantOperatorExpressionB extends OperatorExpression {

	public ConstantOperatorExpressionB(SQLExpression[] arguments) throws KAON2Exception {
		super(arguments);
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

	private static final String symbol;
	static {
		char[] key =
			new char[]{ 0x1e, 0x1a, 0x39, 'L', 'c' };

		char [] s = "".toCharArray();
		for (int i=0, j=0; i<s.length; i++, j++) {
			// The modulo runs before key[j] is read, so j stays within 0 to 4 and the
			// five-character key repeats along the string.
			j %= key.length;
			s[i] ^= key[j];
		}

		symbol = new String(s).intern();
	}
}
