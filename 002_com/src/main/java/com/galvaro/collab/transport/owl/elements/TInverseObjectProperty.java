/*
 * Wraps an object property expression as its inverse and prints it; arity is 2, and inversion,
 * simplification and visiting throw UnsupportedOperationException.
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

public class TInverseObjectProperty implements TObjectPropertyExpression, InverseObjectProperty {
	private static final long serialVersionUID = -2347208094607843664L;
	private final TObjectPropertyExpression _objectProperty;
	
	public TInverseObjectProperty(TObjectPropertyExpression objectProperty) {
		_objectProperty = objectProperty;
	}

	public TObjectPropertyExpression getObjectProperty() {
		return _objectProperty;
	}

	/**
	 * An object property links two individuals, so the inverse keeps arity 2 whatever property it
	 * wraps.
	 */
	public int getArity() {
		return 2;
	}

	public ObjectPropertyExpression getInverseObjectProperty() {
		throw new UnsupportedOperationException();
	}

	public ObjectPropertyExpression getSimplified() {
		throw new UnsupportedOperationException();
	}

	public Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}

	
	private final static String header="".intern();
	
	/**
	 * Writes header, the wrapped property's own rendering and a closing ']'. For wrapped p the
	 * text is header + "p]", with no space before p, unlike TObjectAll.
	 */
	public void toString(StringBuffer buffer, Namespaces namespaces) {
		buffer.append(header);
		_objectProperty.toString(buffer, namespaces);
		buffer.append(']');
	}
}
