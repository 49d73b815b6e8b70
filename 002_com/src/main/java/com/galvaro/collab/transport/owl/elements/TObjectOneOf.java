/*
 * Holds an enumerated class, given as an array of individuals. getTIndividuals returns that array
 * itself, while getIndividuals copies it into a new HashSet for the KAON2 interface. The visitor
 * and normal-form methods throw UnsupportedOperationException, and toString formats through
 * SquaredBracketFormatter.
 */
package com.galvaro.collab.transport.owl.elements;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * A transportable <code>ObjectOneOf</code> expression.
 */
public class TObjectOneOf extends TDescriptionBase implements ObjectOneOf {
	private static final long serialVersionUID = 7184345469625466894L;

	private final TIndividual[] _individuals;

	public TObjectOneOf(TIndividual[] individuals) {
		_individuals = individuals;
	}

	public TIndividual[] getTIndividuals() {
		return _individuals;
	}

	public Set<Individual> getIndividuals() {
		// Builds a new set on each call from the stored array, so equal individuals collapse and
		// order is lost: an array of three with two equal entries gives a set of two.
		return new HashSet<Individual>(Arrays.asList(_individuals));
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
