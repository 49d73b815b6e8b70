/*
 * Wraps one description as its complement; it is the object counterpart of TDataNot. The wrapped
 * description is kept in a final field and returned unchanged. Visitor dispatch and the
 * normal-form and simplification queries throw UnsupportedOperationException, and toString formats
 * through SquaredBracketFormatter.
 */
package com.galvaro.collab.transport.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>ObjectNot</code> expression.
 */
public class TObjectNot extends TDescriptionBase implements ObjectNot {
	private static final long serialVersionUID = 6236178032678580121L;

	/**
	 * The description is neither unwrapped nor simplified on construction, so a complement of a
	 * complement stays as two nested objects.
	 */
	private final TDescription _description;

	public TObjectNot(TDescription description) {
		_description = description;
	}

	public TDescription getDescription() {
		return _description;
	}

	public Object accept(KAON2Visitor visitor) {
		throw new UnsupportedOperationException();
	}

	public Description getComplementNNF() {
		throw new UnsupportedOperationException();
	}

	public Description getNNF() {
		throw new UnsupportedOperationException();
	}

	public Description getSimplified() {
		throw new UnsupportedOperationException();
	}

	public boolean isInNNF() {
		throw new UnsupportedOperationException();
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
