/*
 * A checked exception type whose only constructor is protected and empty.
 */
package org.semanticweb.kaon2.reasoner;

public class AxiomTracker extends Exception {
	protected AxiomTracker() {
		
	}
}
