package org.semanticweb.kaon2.api.owl.elements;

/**
 * An existential restriction on an object property.
 */
public interface ObjectSome extends Description {
	ObjectPropertyExpression getObjectProperty();
	/**
	 * At least one value reached through the property must fall under this description.
	 */
	Description getDescription();
}
