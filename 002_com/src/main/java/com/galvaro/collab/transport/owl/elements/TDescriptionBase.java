/*
 * Shared base for class expressions: arity fixed at 1, a no-argument toString that defers to the
 * subclass's toString(StringBuffer, Namespaces), and ontology queries that throw
 * UnsupportedOperationException. Subclasses such as TDataSome, TObjectAll and TObjectAnd supply
 * the buffer rendering and the remaining Description methods.
 */
package com.galvaro.collab.transport.owl.elements;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.apicore.InternableElement;

public abstract class TDescriptionBase implements TDescription {
	/**
	 * A class expression applies to one individual, hence arity 1. TOWLClass repeats this value
	 * because it does not extend this base.
	 */
	public int getArity() {
		return 1;
	}

	/**
	 * Renders into a fresh buffer with the shared Namespaces.INSTANCE, so the text depends on the
	 * subclass's buffer rendering and on breakFlag at the moment of the call.
	 */
	public String toString() {
		StringBuffer buffer=new StringBuffer();
		toString(buffer,Namespaces.INSTANCE);
		return buffer.toString();
	}

	public Set<Description> getSuperDescriptions(Ontology ontology) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<Description> getSubDescriptions(Ontology ontology) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<Description> getEquivalentDescriptions(Ontology ontology) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<Description> getDisjointDescriptions(Ontology ontology) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<Individual> getMemberIndividuals(Ontology ontology) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<ObjectPropertyExpression> getObjectPropertiesFrom(Ontology ontology) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<ObjectPropertyExpression> getObjectPropertiesTo(Ontology ontology) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<DataPropertyExpression> getDataPropertiesFrom(Ontology ontology) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public InternableElement getInterned() {
		throw new UnsupportedOperationException();
	}

}
