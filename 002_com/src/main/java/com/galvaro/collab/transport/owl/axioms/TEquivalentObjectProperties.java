/*
 * Holds an array of object property expressions declared equivalent, plus the annotations kept by
 * TOWLAxiom, and exposes it as the raw array or as a fresh set. toString writes stringTable, then
 * each expression after a space, then a closing bracket.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TObjectPropertyExpression;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * A transportable <code>EquivalentObjectProperties</code> expression.
 *
 */
public class TEquivalentObjectProperties extends TOWLAxiom implements EquivalentObjectProperties {
	private static final long serialVersionUID = 8079407859940303751L;
	private final TObjectPropertyExpression[] _objectProperties;

	public TEquivalentObjectProperties(final TAnnotation[] annotations,final TObjectPropertyExpression[] objectProperties) {
		super(annotations);
		_objectProperties=objectProperties;
	}

	public TObjectPropertyExpression[] getTObjectProperties() {
		return _objectProperties;
	}

	/**
	 * Builds a new HashSet on each call, so order is lost and expressions that are equal collapse
	 * to one.
	 */
	public Set<ObjectPropertyExpression> getObjectProperties() {
		return new HashSet<ObjectPropertyExpression>(Arrays.asList(_objectProperties));
	}

	public void toString(final StringBuffer buffer,final Namespaces namespaces) {
		// The value on entry decides the whole loop. When it is true, only the first expression is
		// written: for three expressions the output is stringTable, a space, the first one, then
		// ']'.
		boolean toggleFlag = TOWLAxiom.toggleFlag;
		buffer.append(stringTable);
		for (final ObjectPropertyExpression element : _objectProperties) {
			buffer.append(' ');
			element.toString(buffer,namespaces);
			if (toggleFlag) break;
		}
		
		buffer.append(']');
	}

  private static final String stringTable = "".intern();
}
