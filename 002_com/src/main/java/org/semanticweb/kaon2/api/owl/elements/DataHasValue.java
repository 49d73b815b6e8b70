package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Constant;

/**
 * A has-value restriction on a data property.
 */
public interface DataHasValue extends Description {
	DataPropertyExpression getDataProperty();
	/**
	 * The single data value the property must have.
	 */
	Constant getLiteralValue();
}
