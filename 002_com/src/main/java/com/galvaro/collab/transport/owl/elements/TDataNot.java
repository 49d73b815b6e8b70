/*
 * Wraps one data range as its complement. Unlike the description classes, it implements TDataRange
 * directly rather than extending TDescriptionBase, so it supplies its own getArity. The visitor
 * and normal-form methods throw UnsupportedOperationException, and toString formats through
 * SquaredBracketFormatter.
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>DataNot</code> expression.
 */
public class TDataNot implements TDataRange, DataNot {
	private static final long serialVersionUID = 6907155299011089645L;

	private final TDataRange _dataRange;

	public TDataNot(TDataRange dataRange) {
		_dataRange = dataRange;
	}

	public TDataRange getDataRange() {
		return _dataRange;
	}

	public int getArity() {
		// The arity is fixed at 1, the same value TDataOneOf and TDatatypeRestriction return,
		// regardless of the wrapped range.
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
