package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A test between two strings, true or false.
 */
public abstract class StringPredicate extends BinaryOperandEvaluator {

	/**
	 * Adds only the type; name and arguments go unchanged to BinaryOperandEvaluator.
	 */
	public StringPredicate(String name, ExpressionEvaluator... arguments) throws KAON2Exception {
		super(name,arguments);
	}
}
