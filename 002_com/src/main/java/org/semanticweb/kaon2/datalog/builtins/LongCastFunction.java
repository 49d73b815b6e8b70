/*
 * Converts a number to long for a cast builtin evaluated by the superclass. Number.longValue drops
 * any fraction, so 2.5 becomes 2 and -2.5 becomes -2.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class LongCastFunction extends NumericCastFunction {
	public LongCastFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments); }

	@Override
	protected Number convert(Number value) {
		return value.longValue(); }
}
