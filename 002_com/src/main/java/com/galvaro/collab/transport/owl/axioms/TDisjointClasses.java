/*
 * Transportable axiom saying that a group of class descriptions share no members. The annotations
 * go to the TOWLAxiom base, the descriptions stay in one array, and formatting is done by
 * SquaredBracketFormatter.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDescription;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>DisjointClasses</code> expression.
 */
public class TDisjointClasses extends TOWLAxiom implements DisjointClasses {
	private static final long serialVersionUID = 221968317147594170L;

	private final TDescription[] _descriptions;

	public TDisjointClasses(TAnnotation[] annotations, TDescription[] descriptions) {
		super(annotations);
		_descriptions = descriptions;
	}

	/**
	 * Returns the stored array itself, so writing into it alters this axiom.
	 */
	public TDescription[] getTDescriptions() {
		return _descriptions;
	}

	/**
	 * Copies the array into a fresh HashSet on each call; duplicates collapse by equals, so four
	 * descriptions with one repeat yield three.
	 */
	public Set<Description> getDescriptions() {
		return new HashSet<Description>(Arrays.asList(_descriptions));
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
