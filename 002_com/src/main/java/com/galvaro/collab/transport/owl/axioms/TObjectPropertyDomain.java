/*
 * Carries an object property domain axiom between components. The annotations go to TOWLAxiom, the
 * property expression and the domain description are kept in final fields and returned as given,
 * and toString renders the axiom in square-bracket form through SquaredBracketFormatter.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDescription;
import com.galvaro.collab.transport.owl.elements.TObjectPropertyExpression;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>ObjectPropertyDomain</code> expression.
 */
public class TObjectPropertyDomain extends TOWLAxiom implements ObjectPropertyDomain {
	private static final long serialVersionUID = 4795504483178824762L;

	private final TObjectPropertyExpression _objectProperty;
	private final TDescription _domain;

	public TObjectPropertyDomain(TAnnotation[] annotations, TObjectPropertyExpression objectProperty, TDescription domain) {
		super(annotations);
		_objectProperty = objectProperty;
		_domain = domain;
	}

	public TObjectPropertyExpression getObjectProperty() {
		return _objectProperty;
	}

	public TDescription getDomain() {
		return _domain;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		// A new formatter is built on each call; it appends to the caller's buffer using the given
		// namespaces rather than returning a string.
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
