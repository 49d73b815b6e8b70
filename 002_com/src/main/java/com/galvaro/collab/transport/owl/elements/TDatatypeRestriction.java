/*
 * Restricts a data range by one facet and its value, for example a minimum length. The facet is
 * kept as the local TFacet enum and converted to the KAON2 Facet on request, while the data range
 * and the untyped value are stored as given. The visitor and normal-form methods throw
 * UnsupportedOperationException, and toString formats through SquaredBracketFormatter.
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>DatatypeRestriction</code> expression.
 */
public class TDatatypeRestriction implements TDataRange, DatatypeRestriction {
	private static final long serialVersionUID = 6202443720577129935L;

	/**
	 * The facets of {@link DatatypeRestriction.Facet}, by the same names.
	 */
	public static enum TFacet {
		/**
		 * These constants must keep the exact names of DatatypeRestriction.Facet, because getFacet
		 * converts by name. A renamed or added constant makes Facet.valueOf throw
		 * IllegalArgumentException.
		 */
		LENGTH, MIN_LENGTH, MAX_LENGTH, PATTERN, MIN_INCLUSIVE, MIN_EXCLUSIVE, MAX_INCLUSIVE, MAX_EXCLUSIVE, TOTAL_DIGITS, FRACTION_DIGITS
	}

	private final TDataRange _dataRange;
	private final TFacet _facet;
	/**
	 * The value is typed Object, so no check ties it to the facet; a PATTERN facet could hold any
	 * object.
	 */
	private final Object _restrictionValue;

	public TDatatypeRestriction(TDataRange dataRange, TFacet facet, Object restrictionValue) {
		_dataRange = dataRange;
		_facet = facet;
		_restrictionValue = restrictionValue;
	}

	public TDataRange getDataRange() {
		return _dataRange;
	}

	public TFacet getTFacet() {
		return _facet;
	}

	public Facet getFacet() {
		return Facet.valueOf(_facet.name());
	}

	public Object getRestrictionValue() {
		return _restrictionValue;
	}

	public int getArity() {
		return 1;
	}

	public Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}

	public DataRange getComplementNNF() {
		throw new UnsupportedOperationException();
	}

	public DataRange getNNF() {
		throw new UnsupportedOperationException();
	}

	public DataRange getSimplified() {
		throw new UnsupportedOperationException();
	}

	public boolean isInNNF() {
		throw new UnsupportedOperationException();
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
