/*
 * Minimal indexed view of the values of one query condition; ConditionRequest stores both single
 * values and value arrays behind it.
 */
package org.semanticweb.kaon2.apicore;

public interface ValueList {

	public int size();
	public Object get(int valueIndex);
	
}
