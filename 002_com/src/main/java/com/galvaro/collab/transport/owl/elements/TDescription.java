/*
 * Merges the KAON2 Description type with TPredicate into the single type that class expressions in
 * this package implement.
 */
package com.galvaro.collab.transport.owl.elements;

import com.galvaro.collab.transport.logic.TPredicate;

import org.semanticweb.kaon2.api.owl.elements.Description;

public interface TDescription extends Description, TPredicate {
}
