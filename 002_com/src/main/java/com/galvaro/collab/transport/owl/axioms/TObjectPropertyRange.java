/*
 * Carries an object property range axiom. The annotations go to TOWLAxiom, while the property
 * expression and the range description are stored in final fields and returned unchanged by the
 * getters, so an instance cannot be repointed after construction.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDescription;
import com.galvaro.collab.transport.owl.elements.TObjectPropertyExpression;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>ObjectPropertyRange</code> expression.
 */
public class TObjectPropertyRange extends TOWLAxiom implements ObjectPropertyRange {
	private static final long serialVersionUID = 4631989725321442080L;

	private final TObjectPropertyExpression _objectProperty;
	/**
	 * The field is typed as the transport TDescription, so only transportable descriptions, such
	 * as the classes in the elements package, can be placed here.
	 */
	private final TDescription _range;

	public TObjectPropertyRange(TAnnotation[] annotations, TObjectPropertyExpression objectProperty, TDescription range) {
		super(annotations);
		_objectProperty = objectProperty;
		_range = range;
	}

	public TObjectPropertyExpression getObjectProperty() {
		return _objectProperty;
	}

	public TDescription getRange() {
		return _range;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
