/*
 * A checked exception type whose only constructor is protected and empty.
 */
package org.semanticweb.kaon2.reasoner;

public class RoleStore extends Exception {
	protected RoleStore() {
		
	}
}
