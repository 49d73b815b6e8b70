package org.semanticweb.kaon2.api.owl.elements;

/**
 * A cardinality restriction on a data property.
 */
public interface DataCardinality extends Description {
	/**
	 * The count is read through getCardinality, bounded as getCardinalityType says.
	 */
	DataPropertyExpression getDataProperty();
	DataRange getDataRange();
	/**
	 * @return 0 for a minimum, 1 for a maximum, 2 for an exact cardinality
	 */
	int getCardinalityType();
	/**
	 * Worked example: type 0 with a count of 2 means at least two values.
	 */
	int getCardinality();
	boolean isMinimumCardinality();
	boolean isMaximumCardinality();
}
