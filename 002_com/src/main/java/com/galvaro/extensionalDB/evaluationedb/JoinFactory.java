/*
 * Chooses the copier or check class for a join from the number of index pairs it is given. It also
 * wraps the construction of literal instantiators, row visitors and literal matchers behind static
 * methods. Callers pass in the output and input arrays together with the pairs, and each call
 * builds a new object.
 */
package com.galvaro.extensionalDB.evaluationedb;

import java.util.Set;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

import com.galvaro.internalapi.logic.ILiteral;

/**
 * A factory for the callbacks that copy and check values during the join process.
 */
public final class JoinFactory {

   public static ArgumentCopier createBindingJoin(Object[] output,
                                                     Object[] input,
	                                           int[][] bindings) {
		// Zero bindings select NoOpCopier, and one, two and three select their own classes. Four
		// or more all use IndexedArrayCopier, and every case receives the same bindings array.
		switch (bindings.length) {
		case 0:
			return new NoOpCopier();
		case 1:
			return new SingleValueCopier(output, input, bindings);
		case 2:
			return new PairwiseCopier(output, input, bindings);
		case 3:
			return new TripleValueCopier(output, input, bindings);
		default:
			return new IndexedArrayCopier(output, input, bindings);
		}
	}

	/**
	 * Creates the check that fits the number of given index pairs.
	 */
	public static Check createIndexJoin(Object[] output,
		                                Object[] input,
		                                int[][] indices) {
		// Only zero pairs (AlwaysMatch) and exactly four pairs (QuadEqualityCheck) get their own
		// classes. One, two, three, and five or more pairs all go to IndexEqualityCheck.
		switch (indices.length) {
		case 0:
			return new AlwaysMatch();
		case 1:
			return new IndexEqualityCheck(output, input, indices);
		case 2:
			return new IndexEqualityCheck(output, input, indices);
		case 3:
			return new IndexEqualityCheck(output, input, indices);
		case 4:
			return new QuadEqualityCheck(output, input, indices);
		default:
			return new IndexEqualityCheck(output, input, indices);
		}
	}

	public static LiteralInstantiator createInstantiator(ILiteral literal, Term[] arguments, Term[] values) {
		// Adds no logic of its own: the literal and both term arrays go straight to a new
		// LiteralInstantiator.
		return new LiteralInstantiator(literal, arguments, values);
	}

	public static ArgumentBinder createJoiner(ILiteral literal, Object[] values, Term[] inputs) {
		return new RowVisitor(literal, values, inputs);
	}

	/**
	 * The scope here is every free variable of the literal; createScopedLiteralMatcher takes the
	 * scope from the caller instead.
	 */
	public static Callback createLiteralMatcher(Literal pos, Object[] target, Object[] data) {
		return new LiteralMatcher(pos, target, data, pos.getFreeVariables());
	}

	public static Callback createScopedLiteralMatcher(Literal pos, Object[] target, Object[] data, Set<Variable> scope) {
		return new LiteralMatcher(pos, target, data, scope);
	}
}
