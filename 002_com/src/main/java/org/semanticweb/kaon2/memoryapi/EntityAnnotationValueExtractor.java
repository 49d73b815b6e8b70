/*
 * Returns the annotation value of an EntityAnnotation axiom; the owner passed in is kept but not
 * read here, and other axioms throw ClassCastException.
 */
package org.semanticweb.kaon2.memoryapi;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;

class EntityAnnotationValueExtractor extends AxiomExtractor {

	final AxiomExtractorOwner owner;
	
	EntityAnnotationValueExtractor(AxiomExtractorOwner owner,String name) {
		super(name);
		this.owner=owner;
	}
	
	@Override
	public Object extract(Axiom axiom) {
		return ((EntityAnnotation)axiom).getAnnotationValue();
	}
}
