package org.semanticweb.kaon2.api.owl.elements;

/**
 * A cardinality restriction on an object property.
 */
public interface ObjectCardinality extends Description {
	ObjectPropertyExpression getObjectProperty();
	Description getDescription();
	/**
	 * @return 0 for a minimum, 1 for a maximum, 2 for an exact cardinality
	 */
	int getCardinalityType();
	/**
	 * Worked example: type 1 with a count of 3 means at most three fillers.
	 */
	int getCardinality();
	boolean isMinimumCardinality();
	boolean isMaximumCardinality();
}
