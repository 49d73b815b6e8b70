/*
 * Describes the class of individuals whose data property has one given literal value. Both parts
 * are stored in final fields and returned as given. Visitor dispatch and the normal-form and
 * simplification queries throw UnsupportedOperationException, so only the getters and toString,
 * which uses SquaredBracketFormatter, give results.
 */
package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.logic.TConstant;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>DataHasValue</code> expression.
 */
public class TDataHasValue extends TDescriptionBase implements DataHasValue {
	private static final long serialVersionUID = 7994132934663945822L;

	private final TDataPropertyExpression _dataProperty;
	/**
	 * The value is a TConstant rather than a plain Constant, so the restriction carries only a
	 * transportable value.
	 */
	private final TConstant _literalValue;

	public TDataHasValue(TDataPropertyExpression dataProperty, TConstant literalValue) {
		_dataProperty = dataProperty;
		_literalValue = literalValue;
	}

	public TDataPropertyExpression getDataProperty() {
		return _dataProperty;
	}

	public TConstant getLiteralValue() {
		return _literalValue;
	}

	public Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}

	public Description getComplementNNF() {
		throw new UnsupportedOperationException();
	}

	public Description getNNF() {
		throw new UnsupportedOperationException();
	}

	public Description getSimplified() {
		throw new UnsupportedOperationException();
	}

	public boolean isInNNF() {
		throw new UnsupportedOperationException();
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		// The formatter writes into the caller's buffer with the given namespaces; nothing is
		// returned.
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
