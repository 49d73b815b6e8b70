/*
 * Base for binary SQL expressions whose result type equals their operands' type; construction
 * throws a KAON2Exception when left and right differ in type, so getType can read the left side
 * alone.
 */
package org.semanticweb.kaon2.datalog.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * A SQL binary expression whose type is the type of its arguments.
 */
public abstract class TypedBinaryExpression extends BinaryExpression {
    private static final String typeMismatchMessage;
    static {
        // The message is built by XORing each character with this key, cycled by index modulo
        // five.
        char[] key = new char[] { 'a', 0x7f, 0x1b, '#', 'm' };
        char[] s = "".toCharArray();
        for (int i = 0, j = 0; i < s.length; i++, j++) {
            j %= key.length;
            s[i] ^= key[j];
        }
        typeMismatchMessage = new String(s).intern();
    }

	public TypedBinaryExpression(SQLExpression[] arguments) throws KAON2Exception {
		super(arguments);
		if (left.getType() != right.getType())
			throw new KAON2Exception(typeMismatchMessage);
	}

	public int getType() {
		return left.getType();
	}

}
