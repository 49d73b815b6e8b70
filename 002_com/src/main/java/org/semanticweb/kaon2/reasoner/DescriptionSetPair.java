/*
 * Pairs one Description with a set of Descriptions; the set reference is kept as passed, so
 * outside changes to the set stay visible.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.Description;

public class DescriptionSetPair {

	public final Description description;
	public final Set<Description> descriptions;
	
	public DescriptionSetPair(Description description, Set<Description> descriptions) {
		this.description=description;
		this.descriptions=descriptions;
	}
	
}
