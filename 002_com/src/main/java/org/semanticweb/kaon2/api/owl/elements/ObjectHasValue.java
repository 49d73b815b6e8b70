package org.semanticweb.kaon2.api.owl.elements;

/**
 * A has-value restriction on an object property.
 */
public interface ObjectHasValue extends Description {
	ObjectPropertyExpression getObjectProperty();
	/**
	 * The single individual the property must reach.
	 */
	Individual getIndividual();
}
