/*
 * Records that an individual does not have a given constant as its value for a data property,
 * alongside the annotations from TOWLAxiom. The three parts are set once in the constructor and
 * returned unchanged by the getters. toString writes stringTable, then the property, the source
 * individual and the target value separated by single spaces, and ends with a closing bracket.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.logic.TConstant;
import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDataPropertyExpression;
import com.galvaro.collab.transport.owl.elements.TIndividual;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;

/**
 * A transportable <code>NegativeDataPropertyMember</code> expression.
 *
 */
public class TNegativeDataPropertyMember extends TOWLAxiom implements NegativeDataPropertyMember {
	private static final long serialVersionUID = 8193732081061868747L;
	private final TDataPropertyExpression _dataProperty;
	private final TIndividual _sourceIndividual;
	private final TConstant _targetValue;

	public TNegativeDataPropertyMember(final TAnnotation[] annotations,final TDataPropertyExpression dataProperty, final TIndividual sourceIndividual,final TConstant targetValue) {
		super(annotations);
		_dataProperty=dataProperty;
		_sourceIndividual=sourceIndividual;
		_targetValue=targetValue;
	}

	public TDataPropertyExpression getDataProperty() {
		return _dataProperty;
	}

	public TIndividual getSourceIndividual() {
		return _sourceIndividual;
	}

	public TConstant getTargetValue() {
		return _targetValue;
	}

	/**
	 * Each of the three fields is dereferenced here, so a null given to the constructor shows up
	 * as a NullPointerException only when the axiom is printed.
	 */
	public void toString(final StringBuffer stringBuffer,final Namespaces namespaces) {
		stringBuffer.append(stringTable);
		_dataProperty.toString(stringBuffer,namespaces);
		stringBuffer.append(' ');
		_sourceIndividual.toString(stringBuffer,namespaces);
		stringBuffer.append(' ');
		_targetValue.toString(stringBuffer,namespaces);
		stringBuffer.append(']');
	}
	
  private static final String stringTable = "".intern();
}
