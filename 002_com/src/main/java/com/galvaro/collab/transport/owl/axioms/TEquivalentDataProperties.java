/*
 * Transportable axiom stating that several data property expressions are equivalent. The
 * annotations pass to the TOWLAxiom base, and the expressions are kept in one array that is
 * exposed both directly and as a set for the EquivalentDataProperties interface, with
 * SquaredBracketFormatter producing the text.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDataPropertyExpression;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>EquivalentDataProperties</code> expression.
 */
public class TEquivalentDataProperties extends TOWLAxiom implements EquivalentDataProperties {
	private static final long serialVersionUID = 3571965782220955391L;

	private final TDataPropertyExpression[] _dataProperties;

	public TEquivalentDataProperties(TAnnotation[] annotations, TDataPropertyExpression[] dataProperties) {
		super(annotations);
		_dataProperties = dataProperties;
	}

	/**
	 * Exposes the internal array itself, so anything a caller writes into it shows up in this
	 * axiom.
	 */
	public TDataPropertyExpression[] getTDataProperties() {
		return _dataProperties;
	}

	/**
	 * A fresh HashSet is built from the array each time; the set's order need not follow the
	 * array, equal properties appear once, and removing from the set leaves the array unchanged.
	 */
	public Set<DataPropertyExpression> getDataProperties() {
		return new HashSet<DataPropertyExpression>(Arrays.asList(_dataProperties));
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
