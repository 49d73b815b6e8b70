/*
 * Describes a data-property cardinality restriction: how many values of the data property, drawn
 * from the data range, an individual has. The type code and the count are stored as given, and the
 * two boolean queries decode the type code. Visitor dispatch and the normal-form and
 * simplification queries each throw UnsupportedOperationException, while toString goes through
 * SquaredBracketFormatter.
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>DataCardinality</code> expression.
 */
public class TDataCardinality extends TDescriptionBase implements DataCardinality {
	private static final long serialVersionUID = 6186968429895414250L;

	/**
	 * The boolean queries below test only the codes 0 and 1. Any other code, such as 5, therefore
	 * reports both minimum and maximum, the same as an exact cardinality.
	 */
	private final int _cardinalityType;
	private final int _cardinality;
	private final TDataPropertyExpression _dataProperty;
	private final TDataRange _dataRange;

	public TDataCardinality(int cardinalityType, int cardinality, TDataPropertyExpression dataProperty, TDataRange dataRange) {
		_cardinalityType = cardinalityType;
		_cardinality = cardinality;
		_dataProperty = dataProperty;
		_dataRange = dataRange;
	}

	public int getCardinalityType() {
		return _cardinalityType;
	}

	public int getCardinality() {
		return _cardinality;
	}

	public TDataPropertyExpression getDataProperty() {
		return _dataProperty;
	}

	public TDataRange getDataRange() {
		return _dataRange;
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
		// Example: type 0 gives false here and true in isMinimumCardinality; type 1 gives the
		// reverse; type 2 gives true in both.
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
