/*
 * Holds a universal restriction as an object property expression and a filler description, and
 * prints them; visiting, normal forms, simplification and interning throw
 * UnsupportedOperationException.
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.apicore.InternableElement;

public class TObjectAll extends TDescriptionBase implements ObjectAll {
	private static final long serialVersionUID = -4918054897055006632L;

	private final TObjectPropertyExpression _objectProperty;
	private final TDescription _description;
	
	/**
	 * Both parts are stored as given with no null check. toString later calls each one, so a null
	 * part fails there with NullPointerException.
	 */
	public TObjectAll(TObjectPropertyExpression objectProperty, TDescription description) {
		_objectProperty = objectProperty;
		_description = description;
	}

	public TObjectPropertyExpression getObjectProperty() {
		return _objectProperty;
	}

	public TDescription getDescription() {
		return _description;
	}

	public Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}

	public Description getComplementNNF() {
		throw new UnsupportedOperationException();
	}

	public Description getNNF() {
		throw new UnsupportedOperationException();
	}

	public Description getSimplified() {
		throw new UnsupportedOperationException();
	}

	public boolean isInNNF() {
		throw new UnsupportedOperationException();
	}

	private static final String header = "".intern();
	
	/**
	 * Prints header, the property, one space, the filler and ']'; for property p and filler C that
	 * is header + "p C]". There is no loop here, so breakFlag has no direct effect, though a
	 * TObjectAnd or TDataSome filler still reads it.
	 */
	public void toString(StringBuffer buffer, Namespaces namespaces) {
		buffer.append(header);
		_objectProperty.toString(buffer, namespaces);
		buffer.append(' ');
		_description.toString(buffer, namespaces);
		buffer.append(']');
	}

	public boolean interningEquals(InternableElement element) {
		throw new UnsupportedOperationException();
	}

	public int interningHashCode() {
		throw new UnsupportedOperationException();
	}

}
