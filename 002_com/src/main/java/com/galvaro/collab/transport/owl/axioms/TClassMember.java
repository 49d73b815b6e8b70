/*
 * Transportable assertion that an individual belongs to a class description. The annotations go to
 * the TOWLAxiom base, the description and individual are fixed at construction, and the text form
 * is produced by a SquaredBracketFormatter that visits this object.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDescription;
import com.galvaro.collab.transport.owl.elements.TIndividual;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>ClassMember</code> expression.
 */
public class TClassMember extends TOWLAxiom implements ClassMember {
	private static final long serialVersionUID = 2725225690707905264L;

	private final TDescription _description;
	private final TIndividual _individual;

	public TClassMember(TAnnotation[] annotations, TDescription description, TIndividual individual) {
		super(annotations);
		_description = description;
		_individual = individual;
	}

	public TDescription getDescription() {
		return _description;
	}

	public TIndividual getIndividual() {
		return _individual;
	}

	/**
	 * Writes into the caller's buffer rather than returning a string; a fresh formatter is built
	 * on each call.
	 */
	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
