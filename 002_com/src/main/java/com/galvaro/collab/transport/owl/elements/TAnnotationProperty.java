/*
 * Names an annotation property by its ID and treats it as a predicate of arity two.
 */
package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.logic.TPredicate;

import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;

public class TAnnotationProperty extends TOWLEntity implements TPredicate, AnnotationProperty {
	private static final long serialVersionUID = -6628990033765100340L;

	public TAnnotationProperty(String ID) {
		super(ID);
	}

	/**
	 * Fixed at two for every instance, whatever the ID.
	 */
	@Override
	public int getArity() {
		return 2;
	}
}
