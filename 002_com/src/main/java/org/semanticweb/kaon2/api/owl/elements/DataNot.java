package org.semanticweb.kaon2.api.owl.elements;

/**
 * The complement of a data range.
 */
public interface DataNot extends DataRange {
	/**
	 * The range whose complement this is.
	 */
	DataRange getDataRange();
}
