/*
 * Transportable axiom giving a data property one attribute, held as a plain int. The annotations
 * pass to the TOWLAxiom base, both fields are fixed once built, and formatting is delegated to
 * SquaredBracketFormatter.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDataPropertyExpression;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>DataPropertyAttribute</code> expression.
 */
public class TDataPropertyAttribute extends TOWLAxiom implements DataPropertyAttribute {
	private static final long serialVersionUID = 8392199453649004872L;

	private final TDataPropertyExpression _dataProperty;
	/**
	 * Any int is accepted unchecked; this class never interprets the value, it only returns it and
	 * lets the formatter render it.
	 */
	private final int _attribute;

	public TDataPropertyAttribute(TAnnotation[] annotations, TDataPropertyExpression dataProperty, int attribute) {
		super(annotations);
		_dataProperty = dataProperty;
		_attribute = attribute;
	}

	public TDataPropertyExpression getDataProperty() {
		return _dataProperty;
	}

	public int getAttribute() {
		return _attribute;
	}

	/**
	 * A new formatter is built on each call and appends to the buffer passed in.
	 */
	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
