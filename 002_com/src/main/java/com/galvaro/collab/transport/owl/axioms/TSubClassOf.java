/*
 * Holds a subclass axiom as two descriptions, with the annotations kept by the superclass. It
 * renders as a fixed prefix, the sub description, a space, the super description and a closing
 * bracket.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDescription;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;

public class TSubClassOf extends TOWLAxiom implements SubClassOf {
	private static final long serialVersionUID = 6579404287741850567L;

	private final TDescription _subDescription;
	private final TDescription _superDescription;
	
	public TSubClassOf(TAnnotation[] annotations,TDescription subDescription,TDescription superDescription) {
		super(annotations);
		_subDescription=subDescription;
		_superDescription=superDescription;
	}

	public TDescription getSubDescription() {
		return _subDescription;
	}

	public TDescription getSuperDescription() {
		return _superDescription;
	}
	
	private static final String decodedText = "".intern();
	
	/**
	 * Both descriptions are dereferenced without a check, so neither may be null when this runs.
	 */
	public void toString(StringBuffer buffer,Namespaces namespaces) {
		buffer.append(decodedText);
		_subDescription.toString(buffer,namespaces);
		buffer.append(' ');
		_superDescription.toString(buffer,namespaces);
		buffer.append(']');
	}	
}
