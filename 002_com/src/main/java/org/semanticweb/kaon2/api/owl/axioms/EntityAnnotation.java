package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;

/**
 * An annotation of an entity by a constant value.
 */
public interface EntityAnnotation extends OWLAxiom {
	OWLEntity getEntity();
	AnnotationProperty getAnnotationProperty();
	/**
	 * This is a Constant. Read its Java object with getValue.
	 */
	Constant getAnnotationValue();
}
