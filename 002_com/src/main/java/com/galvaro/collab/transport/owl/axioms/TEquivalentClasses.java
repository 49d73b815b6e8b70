/*
 * Transportable axiom stating that several class descriptions are equivalent. The annotations go
 * to the TOWLAxiom base, the descriptions stay in one array fixed at construction, and
 * SquaredBracketFormatter renders the text.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TDescription;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>EquivalentClasses</code> expression.
 */
public class TEquivalentClasses extends TOWLAxiom implements EquivalentClasses {
	private static final long serialVersionUID = 8557858676111541691L;

	private final TDescription[] _descriptions;

	public TEquivalentClasses(TAnnotation[] annotations, TDescription[] descriptions) {
		super(annotations);
		_descriptions = descriptions;
	}

	/**
	 * Returns the stored array, not a copy, so writes to it change this axiom.
	 */
	public TDescription[] getTDescriptions() {
		return _descriptions;
	}

	/**
	 * Copies the array into a new HashSet on each call; order is lost and equal descriptions
	 * merge, so two equal descriptions out of two give a set of one.
	 */
	public Set<Description> getDescriptions() {
		return new HashSet<Description>(Arrays.asList(_descriptions));
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
