/*
 * Pairs an annotation property with an individual as its value, mirroring the constant-valued
 * annotation, and renders as [property individual].
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;

public class TAnnotationByIndividual implements AnnotationByIndividual, TAnnotation {
	private static final long serialVersionUID = -1574728629928262634L;
	
	private final TAnnotationProperty _annotationProperty;
	private final TIndividual _annotationValue;
	
	public TAnnotationByIndividual(TAnnotationProperty annotationProperty,TIndividual annotationValue) {
		_annotationProperty=annotationProperty;
		_annotationValue=annotationValue;
	}
	
	public TAnnotationProperty getAnnotationProperty() {
		return _annotationProperty;
	}

	public TIndividual getAnnotationValue() {
		return _annotationValue;
	}

	/**
	 * Neither field is checked for null, and both are dereferenced while writing.
	 */
	@Override
	public void toString(StringBuffer buffer,Namespaces namespaces) {
		buffer.append('[');
		_annotationProperty.toString(buffer,namespaces);
		buffer.append(' ');
		_annotationValue.toString(buffer,namespaces);
		buffer.append(']');
	}

	/**
	 * Always throws UnsupportedOperationException, so visitor-based traversal cannot reach this
	 * annotation's parts.
	 */
	@Override
	public Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}
}
