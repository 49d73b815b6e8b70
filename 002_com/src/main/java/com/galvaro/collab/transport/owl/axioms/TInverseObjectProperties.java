/*
 * Pairs two object property expressions as inverses of each other, on top of the annotations from
 * TOWLAxiom. toString writes stringTable, the first expression, a space, the second and a closing
 * bracket, in that fixed order.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TObjectPropertyExpression;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;

/**
 * A transportable <code>InverseObjectProperties</code> expression.
 *
 */
public class TInverseObjectProperties extends TOWLAxiom implements InverseObjectProperties {
	private static final long serialVersionUID = -412952269953354136L;
	/**
	 * These fields are not final, but nothing in this class reassigns them after the constructor.
	 */
	private TObjectPropertyExpression _first;
	private TObjectPropertyExpression _second;

	public TInverseObjectProperties(final TAnnotation[] annotations,final TObjectPropertyExpression first,final TObjectPropertyExpression second) {
		super(annotations);
		_first=first;
		_second=second;
	}

	public TObjectPropertyExpression getFirst() {
		return _first;
	}

	public TObjectPropertyExpression getSecond() {
		return _second;
	}

	/**
	 * Both expressions are asked to write themselves, so neither may be null; this method neither
	 * reads nor changes toggleFlag.
	 */
	public void toString(final StringBuffer stringBuffer,final Namespaces namespaces) {
		stringBuffer.append(stringTable);
		_first.toString(stringBuffer,namespaces);
		stringBuffer.append(' ');
		_second.toString(stringBuffer,namespaces);
		stringBuffer.append(']');
	}

  private static final String stringTable = "".intern();
}
