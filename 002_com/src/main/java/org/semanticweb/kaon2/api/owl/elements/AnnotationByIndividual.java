package org.semanticweb.kaon2.api.owl.elements;

/**
 * An annotation whose value is an individual.
 */
public interface AnnotationByIndividual extends Annotation {
	/**
	 * A covariant override of the Object-typed value in Annotation.
	 */
	Individual getAnnotationValue();
}
