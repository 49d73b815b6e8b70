/*
 * Holds an object property attribute axiom as a value object. The constructor passes the
 * annotations to TOWLAxiom and keeps the property expression and the integer attribute in final
 * fields, which the getters return unchanged; toString writes the axiom through a
 * SquaredBracketFormatter.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TObjectPropertyExpression;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>ObjectPropertyAttribute</code> expression.
 */
public class TObjectPropertyAttribute extends TOWLAxiom implements ObjectPropertyAttribute {
	private static final long serialVersionUID = 5480184419182397818L;

	private final TObjectPropertyExpression _objectProperty;
	/**
	 * The raw int given to the constructor is kept without any range check, so its meaning is set
	 * entirely by the ObjectPropertyAttribute codes.
	 */
	private final int _attribute;

	public TObjectPropertyAttribute(TAnnotation[] annotations, TObjectPropertyExpression objectProperty, int attribute) {
		super(annotations);
		_objectProperty = objectProperty;
		_attribute = attribute;
	}

	public TObjectPropertyExpression getObjectProperty() {
		return _objectProperty;
	}

	public int getAttribute() {
		return _attribute;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
