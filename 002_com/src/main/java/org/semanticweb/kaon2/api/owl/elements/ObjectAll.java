package org.semanticweb.kaon2.api.owl.elements;

/**
 * A universal restriction on an object property.
 */
public interface ObjectAll extends Description {
	ObjectPropertyExpression getObjectProperty();
	/**
	 * Every value reached through the property must fall under this description.
	 */
	Description getDescription();
}
