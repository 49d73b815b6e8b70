/*
 * Transportable axiom declaring a single OWL entity. Besides the annotations kept by the TOWLAxiom
 * base it holds only that entity, and it renders itself through SquaredBracketFormatter.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TOWLEntity;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>Declaration</code> expression.
 */
public class TDeclaration extends TOWLAxiom implements Declaration {
	private static final long serialVersionUID = 5093895637582754388L;

	private final TOWLEntity _entity;

	public TDeclaration(TAnnotation[] annotations, TOWLEntity entity) {
		super(annotations);
		_entity = entity;
	}

	public TOWLEntity getEntity() {
		return _entity;
	}

	/**
	 * Appends to the supplied buffer using a formatter created for this call, so no formatter
	 * state is kept between calls.
	 */
	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
