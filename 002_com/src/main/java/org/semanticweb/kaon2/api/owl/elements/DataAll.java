package org.semanticweb.kaon2.api.owl.elements;

import java.util.List;

/**
 * A universal restriction on data properties.
 */
public interface DataAll extends Description {
	/**
	 * A list of properties, so their order is kept.
	 */
	List<DataPropertyExpression> getDataProperties();
	DataRange getDataRange();
}
