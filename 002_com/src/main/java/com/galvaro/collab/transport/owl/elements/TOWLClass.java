/*
 * Names an OWL class by URI and lets it be used as a TDescription. Its toString forms, getURI and
 * the annotation methods come from TOWLEntity, and every method declared here other than the
 * constructor and getArity throws UnsupportedOperationException.
 */
package com.galvaro.collab.transport.owl.elements;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * Extends TOWLEntity instead of TDescriptionBase, so the no-argument toString returns the full URI
 * rather than the namespace-abbreviated text that TDescriptionBase.toString would build.
 */
public class TOWLClass extends TOWLEntity implements OWLClass, TDescription {
	private static final long serialVersionUID = -7119591358188722938L;

	public TOWLClass(String uri) {
		super(uri);
	}

	/**
	 * Returns 1 directly because TDescriptionBase's default is not inherited here; a class is a
	 * unary predicate.
	 */
	public int getArity() {
		return 1;
	}

	public Description getComplementNNF() {
		throw new UnsupportedOperationException();
	}

	/**
	 * These ontology queries exist only to throw: they declare KAON2Exception but raise the
	 * unchecked UnsupportedOperationException instead.
	 */
	public Set<DataPropertyExpression> getDataPropertiesFrom(Ontology ontology)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<Description> getDisjointDescriptions(Ontology ontology)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<Description> getEquivalentDescriptions(Ontology ontology)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<Individual> getMemberIndividuals(Ontology ontology)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Description getNNF() {
		throw new UnsupportedOperationException();
	}

	public Set<ObjectPropertyExpression> getObjectPropertiesFrom(Ontology ontology)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<ObjectPropertyExpression> getObjectPropertiesTo(Ontology ontology)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Description getSimplified() {
		throw new UnsupportedOperationException();
	}

	public Set<Description> getSubDescriptions(Ontology ontology)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<Description> getSuperDescriptions(Ontology ontology)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public boolean isInNNF() {
		throw new UnsupportedOperationException();
	}

}
