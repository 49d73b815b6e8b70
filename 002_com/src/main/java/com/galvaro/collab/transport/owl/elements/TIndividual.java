/*
 * Names an individual by its URI. Apart from the constructor and what TOWLEntity supplies (getURI
 * and both toString forms), every method declared here throws UnsupportedOperationException. That
 * covers the ontology queries of Individual and its term methods, so an instance can be built and
 * printed but not queried or used in term operations such as substitution.
 */
package com.galvaro.collab.transport.owl.elements;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

public class TIndividual extends TOWLEntity implements Individual {
	private static final long serialVersionUID = 3109847311353007648L;

	public TIndividual(String uri) {
		super(uri);
	}

	/**
	 * The declared KAON2Exception is never raised here; the failure is the unchecked
	 * UnsupportedOperationException, which a catch of KAON2Exception does not stop.
	 */
	public Set<DataPropertyMember> getDataPropertyMembersFrom(
			Ontology ontology)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Constant getDataPropertyValue(Ontology ontology,
			DataPropertyExpression dataPropertyExpression)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Map<DataPropertyExpression, Set<Constant>> getDataPropertyValues(
			Ontology ontology) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<Description> getDescriptionsMemberOf(Ontology ontology)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<Individual> getDifferentIndividuals(Ontology ontology)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<ObjectPropertyMember> getObjectPropertyMembersFrom(
			Ontology ontology)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<ObjectPropertyMember> getObjectPropertyMembersTo(
			Ontology ontology)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Individual getObjectPropertyValue(Ontology ontology,
			ObjectPropertyExpression objectPropertyExpression)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Map<ObjectPropertyExpression, Set<Individual>> getObjectPropertyValues(
			Ontology ontology) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	public Set<Individual> getSameIndividuals(Ontology ontology)
			throws KAON2Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Neither the value nor the function symbol is available: callers get
	 * UnsupportedOperationException, not null.
	 */
	public Object getValue() {
		throw new UnsupportedOperationException();
	}

	public Object getFunctionSymbol() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Substitution is not supported, so an individual cannot pass through code that applies a
	 * variable map to terms.
	 */
	public Term apply(Map<Variable, Term> term) {
		throw new UnsupportedOperationException();
	}

	public boolean containsVariable(Variable variable) {
		throw new UnsupportedOperationException();
	}

	public Term getArgument(int index) {
		throw new UnsupportedOperationException();
	}

	public Term[] getArguments() {
		throw new UnsupportedOperationException();
	}

	/**
	 * TOWLClass answers 1 and TInverseObjectProperty answers 2, but asking an individual for its
	 * arity throws. Code that reads getArity from every element must not reach individuals.
	 */
	public int getArity() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Both getFreeVariables forms throw, as do isClosed and isGround, so no groundness check can
	 * be made on an individual.
	 */
	public Set<Variable> getFreeVariables() {
		throw new UnsupportedOperationException();
	}

	public void getFreeVariables(Set<Variable> variables) {
		throw new UnsupportedOperationException();
	}

	public boolean isClosed() {
		throw new UnsupportedOperationException();
	}

	public boolean isGround() {
		throw new UnsupportedOperationException();
	}

}
