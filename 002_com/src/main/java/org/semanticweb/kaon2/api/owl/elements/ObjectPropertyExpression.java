package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * An object property or the inverse of one; a binary predicate.
 */
public interface ObjectPropertyExpression extends Predicate {
	/**
	 * The inverse of this expression; it is itself an expression.
	 */
	ObjectPropertyExpression getInverseObjectProperty();
	/**
	 * An equal expression in a simpler form.
	 */
	ObjectPropertyExpression getSimplified();
}
