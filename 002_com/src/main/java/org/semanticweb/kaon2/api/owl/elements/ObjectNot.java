package org.semanticweb.kaon2.api.owl.elements;

/**
 * The complement of a description.
 */
public interface ObjectNot extends Description {
	/**
	 * The description whose complement this is.
	 */
	Description getDescription();
}
