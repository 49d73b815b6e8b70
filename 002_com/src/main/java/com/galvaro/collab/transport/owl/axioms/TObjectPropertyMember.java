/*
 * Represents the assertion that an object property links a source individual to a target
 * individual, as a value built once. The annotations go to TOWLAxiom, the three parts sit in final
 * fields and are returned unchanged, and toString formats the whole axiom with
 * SquaredBracketFormatter.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TIndividual;
import com.galvaro.collab.transport.owl.elements.TObjectPropertyExpression;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>ObjectPropertyMember</code> expression.
 */
public class TObjectPropertyMember extends TOWLAxiom implements ObjectPropertyMember {
	private static final long serialVersionUID = 5163790998173601708L;

	private final TObjectPropertyExpression _objectProperty;
	/**
	 * Source and target are kept apart and in constructor order, and nothing here reorders them.
	 * Swapping the two individual arguments therefore states the link in the opposite direction.
	 */
	private final TIndividual _sourceIndividual;
	private final TIndividual _targetIndividual;

	public TObjectPropertyMember(TAnnotation[] annotations, TObjectPropertyExpression objectProperty, TIndividual sourceIndividual, TIndividual targetIndividual) {
		super(annotations);
		_objectProperty = objectProperty;
		_sourceIndividual = sourceIndividual;
		_targetIndividual = targetIndividual;
	}

	public TObjectPropertyExpression getObjectProperty() {
		return _objectProperty;
	}

	public TIndividual getSourceIndividual() {
		return _sourceIndividual;
	}

	public TIndividual getTargetIndividual() {
		return _targetIndividual;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
