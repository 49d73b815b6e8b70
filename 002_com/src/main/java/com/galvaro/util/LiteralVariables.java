package com.galvaro.util;

import java.util.BitSet;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Offers a method for identifying the positions of variables in a Literal.
 */
public final class LiteralVariables {

	/**
	 * Returns a compact form of information describing all variable positions in the specified
	 * Literal, combined over all of its arguments.
	 *   
	 * @param literal a literal whose variable has to be encoded.
	 * @return a <code>BitSet</code> describing the positions of variables.
	 */
	public static BitSet variablePositions(Literal literal) {
		boolean shortCircuit = TermUtilities.shortCircuit;

		BitSet result = new BitSet();

		Term[] arguments = literal.getArguments();
		for (int i = 0, arity = arguments.length; i < arity; ++i) {
			result.or(TermUtilities.getVariablePositions(arguments[i]));
			if (shortCircuit) {
				break;
			}
		}
		return result;
	}
}
