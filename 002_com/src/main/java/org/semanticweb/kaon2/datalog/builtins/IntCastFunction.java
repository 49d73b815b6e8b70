/*
 * Converts a number to int for a cast builtin whose evaluation the superclass performs.
 * Number.intValue truncates, so 3.9 becomes 3 and -3.9 becomes -3.
 */
package org.semanticweb.kaon2.datalog.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class IntCastFunction extends IntegralCastFunction {
	public IntCastFunction(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments); }

	@Override
	protected Number castNumber(Number value) {
		return value.intValue(); }
}
