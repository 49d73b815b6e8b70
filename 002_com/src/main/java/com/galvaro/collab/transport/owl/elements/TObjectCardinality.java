/*
 * Describes an object-property cardinality restriction: how many fillers of the property, each
 * belonging to the given description, an individual has. The type code and the count are stored as
 * given, and the two boolean queries decode the code. Visitor dispatch and the normal-form and
 * simplification queries throw UnsupportedOperationException, and toString formats through
 * SquaredBracketFormatter.
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>ObjectCardinality</code> expression.
 */
public class TObjectCardinality extends TDescriptionBase implements ObjectCardinality {
	private static final long serialVersionUID = 2968731000568374593L;

	/**
	 * The boolean queries below test only the codes 0 and 1. An unexpected code such as 3
	 * therefore reads as both minimum and maximum, the same as exact.
	 */
	private final int _cardinalityType;
	/**
	 * The count is stored without checks, so a negative count is kept as given.
	 */
	private final int _cardinality;
	private final TObjectPropertyExpression _objectProperty;
	private final TDescription _description;

	public TObjectCardinality(int cardinalityType, int cardinality, TObjectPropertyExpression objectProperty, TDescription description) {
		_cardinalityType = cardinalityType;
		_cardinality = cardinality;
		_objectProperty = objectProperty;
		_description = description;
	}

	public int getCardinalityType() {
		return _cardinalityType;
	}

	public int getCardinality() {
		return _cardinality;
	}

	public TObjectPropertyExpression getObjectProperty() {
		return _objectProperty;
	}

	public TDescription getDescription() {
		return _description;
	}

	/**
	 * A minimum (0) or exact (2) cardinality.
	 */
	public boolean isMinimumCardinality() {
		return _cardinalityType != 1;
	}

	/**
	 * A maximum (1) or exact (2) cardinality.
	 */
	public boolean isMaximumCardinality() {
		// Example: code 0 yields false here, while codes 1 and 2 yield true.
		return _cardinalityType != 0;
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
