/*
 * Transportable axiom stating that a group of individuals are pairwise different. It keeps them as
 * an array and offers them both raw and as the set the DifferentIndividuals interface asks for.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TIndividual;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>DifferentIndividuals</code> expression.
 */
public class TDifferentIndividuals extends TOWLAxiom implements DifferentIndividuals {
	private static final long serialVersionUID = 6079866295807283669L;

	private final TIndividual[] _individuals;

	public TDifferentIndividuals(TAnnotation[] annotations, TIndividual[] individuals) {
		super(annotations);
		_individuals = individuals;
	}

	public TIndividual[] getTIndividuals() {
		return _individuals;
	}

	/**
	 * Builds a new HashSet on every call, so order is lost and equal elements merge: three
	 * individuals, two of them equal, give a set of size two. Changes to the set never reach the
	 * array.
	 */
	public Set<Individual> getIndividuals() {
		return new HashSet<Individual>(Arrays.asList(_individuals));
	}

	public void toString(StringBuffer buffer, Namespaces namespaces) {
		new SquaredBracketFormatter(buffer, namespaces).visit(this);
	}
}
