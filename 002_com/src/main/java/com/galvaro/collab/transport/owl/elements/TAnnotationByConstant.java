/*
 * Pairs an annotation property with a constant value and renders the pair as [property value].
 * Each part writes itself into the shared buffer with the same namespaces.
 */
package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.logic.TConstant;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;

public class TAnnotationByConstant implements AnnotationByConstant,TAnnotation {
	private static final long serialVersionUID = -6152392014677501664L;
	
	private final TAnnotationProperty _annotationProperty;
	private final TConstant _annotationValue;
	
	public TAnnotationByConstant(TAnnotationProperty annotationProperty,TConstant annotationValue) {
		_annotationProperty=annotationProperty;
		_annotationValue=annotationValue;
	}
	
	public TAnnotationProperty getAnnotationProperty() {
		return _annotationProperty;
	}

	public TConstant getAnnotationValue() {
		return _annotationValue;
	}

	@Override
	public void toString(StringBuffer buffer,Namespaces namespaces) {
		buffer.append('[');
		_annotationProperty.toString(buffer,namespaces);
		buffer.append(' ');
		_annotationValue.toString(buffer,namespaces);
		buffer.append(']');
	}

	/**
	 * Throws on every call, so this annotation cannot go through a library visitor, and code that
	 * walks axioms by visiting must handle it another way.
	 */
	@Override
	public Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}
}
