/*
 * Holds an axiom relating a sub data property expression to a super one, with annotations passed
 * to the superclass constructor. The getters return the stored expressions. toString writes a
 * fixed prefix, the sub expression, a space, the super expression and a closing bracket, passing
 * one buffer and one namespace set to both so prefixes resolve the same way.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDataPropertyExpression;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;

public class TSubDataPropertyOf extends TOWLAxiom implements SubDataPropertyOf {
	private static final long serialVersionUID = 7715263571065850951L;
	
	private final TDataPropertyExpression _subDataProperty;
	private final TDataPropertyExpression _superDataProperty;
	public TSubDataPropertyOf(TAnnotation[] annotations,TDataPropertyExpression subDataProperty,TDataPropertyExpression superDataProperty) {
		super(annotations);
		_subDataProperty=subDataProperty;
		_superDataProperty=superDataProperty;
	}

	public TDataPropertyExpression getSubDataProperty() {
		return _subDataProperty;
	}

	public TDataPropertyExpression getSuperDataProperty() {
		return _superDataProperty;
	}

	private static final String decodedText = "".intern();
	
	public void toString(StringBuffer buffer,Namespaces namespaces) {
		buffer.append(decodedText);
		_subDataProperty.toString(buffer,namespaces);
		buffer.append(' ');
		_superDataProperty.toString(buffer,namespaces);
		buffer.append(']');
	}		
}
