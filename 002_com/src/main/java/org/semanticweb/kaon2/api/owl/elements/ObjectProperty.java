/*
 * Declares a named object property, both an object property expression and an OWL entity, that
 * answers questions about its domains, ranges, related properties, member assertions and
 * characteristics. All of these questions are asked with respect to a given ontology.
 */
package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;

/**
 * A named object property.
 */
public interface ObjectProperty extends ObjectPropertyExpression, OWLEntity {
	/**
	 * Each method takes an Ontology argument and may throw KAON2Exception; the property sets hold
	 * expressions, so inverse properties can be among them.
	 */
	Set<Description> getDomainDescriptions(Ontology ontology) throws KAON2Exception;
	Set<Description> getRangeDescriptions(Ontology ontology) throws KAON2Exception;
	Set<ObjectPropertyExpression> getSubObjectProperties(Ontology ontology) throws KAON2Exception;
	Set<ObjectPropertyExpression> getSuperObjectProperties(Ontology ontology) throws KAON2Exception;
	Set<ObjectPropertyExpression> getEquivalentObjectProperties(Ontology ontology) throws KAON2Exception;
	Set<ObjectPropertyExpression> getInverseObjectProperties(Ontology ontology) throws KAON2Exception;
	Set<ObjectPropertyMember> getObjectPropertyMembers(Ontology ontology) throws KAON2Exception;
	/**
	 * The characteristic tests answer with a plain boolean for the given ontology.
	 */
	boolean isFunctional(Ontology ontology) throws KAON2Exception;
	boolean isInverseFunctional(Ontology ontology) throws KAON2Exception;
	boolean isSymmetric(Ontology ontology) throws KAON2Exception;
	boolean isTransitive(Ontology ontology) throws KAON2Exception;
}
