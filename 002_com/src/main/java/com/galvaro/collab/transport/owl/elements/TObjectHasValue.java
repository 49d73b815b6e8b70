/*
 * Describes the class of individuals that the object property links to one named individual. The
 * property and the individual are stored in final fields and returned as given. The visitor and
 * normal-form methods throw UnsupportedOperationException, so callers can read the parts or format
 * them with toString through SquaredBracketFormatter, but cannot transform the description here.
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>ObjectHasValue</code> expression.
 */
public class TObjectHasValue extends TDescriptionBase implements ObjectHasValue {
	private static final long serialVersionUID = 7430387921909965154L;

	private final TObjectPropertyExpression _objectProperty;
	/**
	 * A single transportable individual is held, so this restriction names exactly one filler.
	 */
	private final TIndividual _individual;

	public TObjectHasValue(TObjectPropertyExpression objectProperty, TIndividual individual) {
		_objectProperty = objectProperty;
		_individual = individual;
	}

	public TObjectPropertyExpression getObjectProperty() {
		return _objectProperty;
	}

	public TIndividual getIndividual() {
		return _individual;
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
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
