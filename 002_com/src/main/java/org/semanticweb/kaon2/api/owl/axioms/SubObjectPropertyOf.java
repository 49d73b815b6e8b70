package org.semanticweb.kaon2.api.owl.axioms;

import java.util.List;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * A chain of object properties is a subproperty of an object property.
 */
public interface SubObjectPropertyOf extends OWLAxiom {
	/**
	 * A list, because chain order matters: p then q differs from q then p.
	 */
	List<ObjectPropertyExpression> getSubObjectProperties();
	ObjectPropertyExpression getSuperObjectProperty();
}
