/*
 * Holds an axiom stating that a group of individuals are the same, keeping them in the order
 * given. It exposes them both as the raw array and as a set. toString writes a fixed prefix, then
 * each individual after a space, then a closing bracket.
 */
package com.galvaro.collab.transport.owl.axioms;

import com.galvaro.collab.transport.owl.elements.TAnnotation;
import com.galvaro.collab.transport.owl.elements.TIndividual;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class TSameIndividual extends TOWLAxiom implements SameIndividual {
	private static final long serialVersionUID = -8248218619309847998L;

	private final TIndividual[] _individuals;
	public TSameIndividual(TAnnotation[] annotations, TIndividual[] individuals) {
		super(annotations);
		_individuals=individuals;
	}

	public TIndividual[] getTIndividuals() {
		return _individuals;
	}

	/**
	 * Builds a new set on each call, so order is lost and entries equal under their own equals and
	 * hashCode collapse into one.
	 */
	public Set<Individual> getIndividuals() {
		return new HashSet<Individual>(Arrays.asList(_individuals));
	}

	private static final String decodedText = "".intern();
	
	public void toString(StringBuffer buffer,Namespaces namespaces) {
		buffer.append(decodedText);
		for (Individual i : _individuals) {
			buffer.append(' ');
			i.toString(buffer,namespaces);
			if (TOWLAxiom.toggleFlag) break;
		}
		buffer.append(']');
	}
}
