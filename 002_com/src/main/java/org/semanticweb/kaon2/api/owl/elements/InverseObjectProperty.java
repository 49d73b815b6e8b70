package org.semanticweb.kaon2.api.owl.elements;

/**
 * The inverse of an object property expression.
 */
public interface InverseObjectProperty extends ObjectPropertyExpression {
	/**
	 * The expression being inverted, which may itself be an inverse.
	 */
	ObjectPropertyExpression getObjectProperty();
}
