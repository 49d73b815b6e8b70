/*
 * Transportable axiom stating that several object property expressions are pairwise disjoint. The
 * annotations go to the TOWLAxiom base, the expressions live in one array fixed at construction,
 * and both an array view and a set view are offered, with SquaredBracketFormatter producing the
 * text.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TObjectPropertyExpression;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>DisjointObjectProperties</code> expression.
 */
public class TDisjointObjectProperties extends TOWLAxiom implements DisjointObjectProperties {
	private static final long serialVersionUID = 6957068375157451871L;

	private final TObjectPropertyExpression[] _objectProperties;

	public TDisjointObjectProperties(TAnnotation[] annotations, TObjectPropertyExpression[] objectProperties) {
		super(annotations);
		_objectProperties = objectProperties;
	}

	/**
	 * Gives the stored array directly, so entries written into it change this axiom as well.
	 */
	public TObjectPropertyExpression[] getTObjectProperties() {
		return _objectProperties;
	}

	/**
	 * Each call makes an independent HashSet from the array; removing from that set leaves the
	 * array intact, and repeated equal expressions collapse, so an array of three with one repeat
	 * yields two.
	 */
	public Set<ObjectPropertyExpression> getObjectProperties() {
		return new HashSet<ObjectPropertyExpression>(Arrays.asList(_objectProperties));
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
