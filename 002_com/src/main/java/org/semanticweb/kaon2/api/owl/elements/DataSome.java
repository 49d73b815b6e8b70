package org.semanticweb.kaon2.api.owl.elements;

import java.util.List;

/**
 * An existential restriction on data properties.
 */
public interface DataSome extends Description {
	/**
	 * A list of properties, so their order is kept.
	 */
	List<DataPropertyExpression> getDataProperties();
	DataRange getDataRange();
}
