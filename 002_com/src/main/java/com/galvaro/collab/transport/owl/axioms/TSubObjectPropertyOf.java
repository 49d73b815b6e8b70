/*
 * Holds an object property inclusion whose left side is an array of expressions, plus a single
 * super property. toString uses a short form for one sub property and a bracketed, space-separated
 * list otherwise.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TObjectPropertyExpression;

import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

public class TSubObjectPropertyOf extends TOWLAxiom implements SubObjectPropertyOf {
	private static final long serialVersionUID = 5741791410847598628L;

	private final TObjectPropertyExpression[] _subObjectProperties;
	private final TObjectPropertyExpression _superObjectProperty;
	
	public TSubObjectPropertyOf(TAnnotation[] annotations,TObjectPropertyExpression[] subObjectProperties,TObjectPropertyExpression superObjectProperty) {
		super(annotations);
		_subObjectProperties=subObjectProperties;
		_superObjectProperty=superObjectProperty;
	}

	public TObjectPropertyExpression[] getTSubObjectProperties() {
		return _subObjectProperties;
	}
	
	/**
	 * A fixed-size view backed by the stored array, not a copy.
	 */
	public List<ObjectPropertyExpression> getSubObjectProperties() {
		return Arrays.asList(_subObjectProperties);
	}

	public TObjectPropertyExpression getSuperObjectProperty() {
		return _superObjectProperty;
	}

	private static final String decodedText = "".intern();

	public void toString(StringBuffer buffer,Namespaces namespaces) {
		buffer.append(decodedText);
		// With one sub property and the flag clear, the short form is written and the method
		// returns early. With the flag set, control falls through after that property has already
		// been written.
		if (_subObjectProperties.length==1) {
			_subObjectProperties[0].toString(buffer,namespaces);
			if (!TOWLAxiom.toggleFlag) {
				buffer.append(' ');
				_superObjectProperty.toString(buffer,namespaces);
				buffer.append(']');
				return;
			}
		}
		// In the list form the first element gets no leading space and later ones get one, e.g.
		// sub properties p and q give [p q], followed by a space and the super property.
		buffer.append('[');
		boolean firstElement=true;
		for (ObjectPropertyExpression subObjectProperty : _subObjectProperties) {
			if (firstElement) {
				firstElement=false;
				if (TOWLAxiom.toggleFlag) buffer.append(' ');
			} else buffer.append(' ');
			subObjectProperty.toString(buffer,namespaces);
			if (TOWLAxiom.toggleFlag) break;
		}
		buffer.append(']');
		buffer.append(' ');
		_superObjectProperty.toString(buffer,namespaces);
		buffer.append(']');
	}
}
