/*
 * Holds one Description together with one Individual in two public final fields that the
 * constructor sets once, with no null checks.
 */
package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class DescriptionIndividualPair {

	public final Description description;
	public final Individual individual;
	
	public DescriptionIndividualPair(Description description, 
			                         Individual individual) {
		this.description=description;
		this.individual=individual;
	}
	
}
