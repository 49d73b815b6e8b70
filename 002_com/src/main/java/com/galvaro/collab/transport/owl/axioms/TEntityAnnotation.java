/*
 * Transportable axiom attaching an annotation value to an OWL entity through an annotation
 * property. The annotations array passed first belongs to the axiom itself and goes to the
 * TOWLAxiom base, while the property, entity and value are this axiom's content. Text output is
 * delegated to SquaredBracketFormatter.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.logic.TConstant;
import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TAnnotationProperty;
import com.galvaro.collab.transport.owl.elements.TOWLEntity;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>EntityAnnotation</code> expression.
 */
public class TEntityAnnotation extends TOWLAxiom implements EntityAnnotation {
	private static final long serialVersionUID = 7965915083169900235L;

	private final TAnnotationProperty _annotationProperty;
	private final TOWLEntity _entity;
	/**
	 * A constant term, so the annotation value here is never an entity or a description.
	 */
	private final TConstant _annotationValue;

	/**
	 * The first parameter annotates the axiom and is separate from the annotation property and
	 * value that follow; all are stored as given without null checks.
	 */
	public TEntityAnnotation(TAnnotation[] annotations, TAnnotationProperty annotationProperty, TOWLEntity entity, TConstant annotationValue) {
		super(annotations);
		_annotationProperty = annotationProperty;
		_entity = entity;
		_annotationValue = annotationValue;
	}

	public TAnnotationProperty getAnnotationProperty() {
		return _annotationProperty;
	}

	public TOWLEntity getEntity() {
		return _entity;
	}

	public TConstant getAnnotationValue() {
		return _annotationValue;
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
