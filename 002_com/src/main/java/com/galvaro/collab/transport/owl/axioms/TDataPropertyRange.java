/*
 * Transportable axiom restricting the values of a data property to a data range. The annotations
 * pass to the TOWLAxiom base, the property and range are fixed at construction, and the text form
 * comes from SquaredBracketFormatter visiting this object.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDataPropertyExpression;
import com.galvaro.collab.transport.owl.elements.TDataRange;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>DataPropertyRange</code> expression.
 */
public class TDataPropertyRange extends TOWLAxiom implements DataPropertyRange {
	private static final long serialVersionUID = 4592981209556413147L;

	private final TDataPropertyExpression _dataProperty;
	/**
	 * Typed as a data range rather than a description, which is what sets this apart from the
	 * domain axiom.
	 */
	private final TDataRange _range;

	public TDataPropertyRange(TAnnotation[] annotations, TDataPropertyExpression dataProperty, TDataRange range) {
		super(annotations);
		_dataProperty = dataProperty;
		_range = range;
	}

	public TDataPropertyExpression getDataProperty() {
		return _dataProperty;
	}

	public TDataRange getRange() {
		return _range;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
