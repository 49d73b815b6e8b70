package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Constant;

/**
 * A named OWL individual; it is a constant as well.
 */
public interface Individual extends OWLEntity, Constant {
}
