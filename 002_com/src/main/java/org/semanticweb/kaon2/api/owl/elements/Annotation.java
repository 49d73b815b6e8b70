/*
 * Declares an annotation as a property with a value that can be printed with namespaces and
 * visited.
 */
package org.semanticweb.kaon2.api.owl.elements;

import java.io.Serializable;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * An annotation: an annotation property with a value.
 */
public interface Annotation extends Serializable {
	AnnotationProperty getAnnotationProperty();
	/**
	 * The value is typed Object here; AnnotationByConstant and AnnotationByIndividual narrow it to
	 * Constant or Individual.
	 */
	Object getAnnotationValue();
	void toString(StringBuffer buffer, Namespaces namespaces);
	Object accept(KAON2Visitor visitor);
}
