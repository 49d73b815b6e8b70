/*
 * Describes the class of individuals related to themselves by the object property, and holds just
 * that property in a final field. Only the getter and toString, which hands the object to
 * SquaredBracketFormatter, produce results. Visitor dispatch and the normal-form and
 * simplification queries each throw UnsupportedOperationException.
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>ObjectExistsSelf</code> expression.
 */
public class TObjectExistsSelf extends TDescriptionBase implements ObjectExistsSelf {
	private static final long serialVersionUID = 974690862772578024L;

	private final TObjectPropertyExpression _objectProperty;

	public TObjectExistsSelf(TObjectPropertyExpression objectProperty) {
		_objectProperty = objectProperty;
	}

	public TObjectPropertyExpression getObjectProperty() {
		return _objectProperty;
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
		// Builds a new formatter on each call, which appends to the caller's buffer using the
		// given namespaces.
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
