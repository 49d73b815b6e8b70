/*
 * Transportable assertion of one data property fact: a source individual has a given constant
 * value for a data property. The annotations go to the TOWLAxiom base, and the three parts are
 * fixed once the object is built. The text output is delegated to SquaredBracketFormatter.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.logic.TConstant;
import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDataPropertyExpression;
import com.galvaro.collab.transport.owl.elements.TIndividual;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>DataPropertyMember</code> expression.
 */
public class TDataPropertyMember extends TOWLAxiom implements DataPropertyMember {
	private static final long serialVersionUID = 6062818978212240715L;

	private final TDataPropertyExpression _dataProperty;
	private final TIndividual _sourceIndividual;
	/**
	 * The target is a constant term rather than an individual, unlike the source.
	 */
	private final TConstant _targetValue;

	/**
	 * Arguments are stored as given without null checks; the annotations array goes to the base
	 * constructor before any field here is set.
	 */
	public TDataPropertyMember(TAnnotation[] annotations, TDataPropertyExpression dataProperty, TIndividual sourceIndividual, TConstant targetValue) {
		super(annotations);
		_dataProperty = dataProperty;
		_sourceIndividual = sourceIndividual;
		_targetValue = targetValue;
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

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
