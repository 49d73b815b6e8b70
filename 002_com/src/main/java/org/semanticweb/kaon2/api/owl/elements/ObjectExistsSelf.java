package org.semanticweb.kaon2.api.owl.elements;

/**
 * A self restriction on an object property.
 */
public interface ObjectExistsSelf extends Description {
	/**
	 * Holds for individuals that are related to themselves by this property.
	 */
	ObjectPropertyExpression getObjectProperty();
}
