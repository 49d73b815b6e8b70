/*
 * Transportable axiom stating that one OWL class is the disjoint union of several descriptions.
 * The annotations go to the TOWLAxiom base, the class and the array of descriptions are fixed once
 * built, and the descriptions are offered both as that array and as a set.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDescription;
import com.galvaro.collab.transport.owl.elements.TOWLClass;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>DisjointUnion</code> expression.
 */
public class TDisjointUnion extends TOWLAxiom implements DisjointUnion {
	private static final long serialVersionUID = 2238985073651698090L;

	/**
	 * The single class being defined, held apart from the descriptions that make it up.
	 */
	private final TOWLClass _owlClass;
	private final TDescription[] _descriptions;

	public TDisjointUnion(TAnnotation[] annotations, TOWLClass owlClass, TDescription[] descriptions) {
		super(annotations);
		_owlClass = owlClass;
		_descriptions = descriptions;
	}

	public TOWLClass getOWLClass() {
		return _owlClass;
	}

	/**
	 * Returns the internal array itself; changing an element changes this axiom.
	 */
	public TDescription[] getTDescriptions() {
		return _descriptions;
	}

	/**
	 * Builds a fresh HashSet per call, so order is dropped and equal descriptions merge; an array
	 * of four with two equal entries yields a set of three, and edits to the set stay local to it.
	 */
	public Set<Description> getDescriptions() {
		return new HashSet<Description>(Arrays.asList(_descriptions));
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
