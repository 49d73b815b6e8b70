/*
 * Holds an enumerated data range: a fixed list of literal values. The array passed in is stored as
 * is and handed back by getTLiteralValues, while getLiteralValues builds a set from it for the
 * KAON2 interface. The visitor and normal-form methods throw UnsupportedOperationException.
 */
package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.logic.TConstant;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>DataOneOf</code> expression.
 */
public class TDataOneOf implements TDataRange, DataOneOf {
	private static final long serialVersionUID = 1748139659072376425L;

	private final TConstant[] _literalValues;

	public TDataOneOf(TConstant[] literalValues) {
		_literalValues = literalValues;
	}

	public TConstant[] getTLiteralValues() {
		// Returns the stored array itself, so changes a caller makes to it show up in later calls
		// and in getLiteralValues.
		return _literalValues;
	}

	public Set<Constant> getLiteralValues() {
		// Builds a new set on each call, so duplicates in the array collapse by Constant equality:
		// three literals, two of them equal, give a set of two.
		return new HashSet<Constant>(Arrays.asList(_literalValues));
	}

	public int getArity() {
		return 1;
	}

	public Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}

	public DataRange getComplementNNF() {
		throw new UnsupportedOperationException();
	}

	public DataRange getNNF() {
		throw new UnsupportedOperationException();
	}

	public DataRange getSimplified() {
		throw new UnsupportedOperationException();
	}

	public boolean isInNNF() {
		throw new UnsupportedOperationException();
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
