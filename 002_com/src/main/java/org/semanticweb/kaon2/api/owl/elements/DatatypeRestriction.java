package org.semanticweb.kaon2.api.owl.elements;

/**
 * A data range restricted by a facet of XML Schema.
 */
public interface DatatypeRestriction extends DataRange {
	DataRange getDataRange();
	Facet getFacet();
	/**
	 * Typed as Object because the kind of value varies with the facet.
	 */
	Object getRestrictionValue();

	/**
	 * The facets of XML Schema.
	 */
	public static enum Facet {
		LENGTH, MIN_LENGTH, MAX_LENGTH, PATTERN, MIN_INCLUSIVE, MIN_EXCLUSIVE, MAX_INCLUSIVE, MAX_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS
	}
}
