package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * An OWL axiom; it may carry annotations.
 */
public interface OWLAxiom extends Axiom {
	/**
	 * The set may be empty when the axiom has no annotations.
	 */
	Set<Annotation> getAnnotations();
}
