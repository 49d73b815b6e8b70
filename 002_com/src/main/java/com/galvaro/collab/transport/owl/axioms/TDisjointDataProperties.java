/*
 * Transportable axiom stating that several data properties are pairwise disjoint. The annotations
 * pass to the TOWLAxiom base, the properties are kept as an array, and they are exposed both as
 * that array and as a set for the DisjointDataProperties interface.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDataPropertyExpression;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>DisjointDataProperties</code> expression.
 */
public class TDisjointDataProperties extends TOWLAxiom implements DisjointDataProperties {
	private static final long serialVersionUID = 1306889379651372354L;

	private final TDataPropertyExpression[] _dataProperties;

	public TDisjointDataProperties(TAnnotation[] annotations, TDataPropertyExpression[] dataProperties) {
		super(annotations);
		_dataProperties = dataProperties;
	}

	/**
	 * Hands out the internal array, not a copy; callers that modify it modify this object.
	 */
	public TDataPropertyExpression[] getTDataProperties() {
		return _dataProperties;
	}

	/**
	 * A new HashSet is built from the array every time, so its iteration order need not match the
	 * array and equal entries appear once, for example two equal properties out of two give a set
	 * of one.
	 */
	public Set<DataPropertyExpression> getDataProperties() {
		return new HashSet<DataPropertyExpression>(Arrays.asList(_dataProperties));
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
