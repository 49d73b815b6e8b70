/*
 * Gives each serializable subclass an int instance number: zero by default, the next value of a
 * shared static counter for the boolean constructor, or a value the caller passes in.
 */
package org.semanticweb.kaon2.apicore.logic;

import java.io.Serializable;

public abstract class IdentifiedObject implements Serializable
{
	protected static volatile int instanceCounter = 0;

	protected final transient int instanceNumber;
	
	public IdentifiedObject()
	{
		this.instanceNumber = 0;
	}
	
	public IdentifiedObject(boolean generateInstanceNumber)
	{
		// The boolean's value is ignored: true or false both take the next counter value, so the
		// first such object gets 1.
		this.instanceNumber = ++IdentifiedObject.instanceCounter;
	}
	
	public IdentifiedObject(int instanceNumber)
	{
		this.instanceNumber = instanceNumber;
	}
	
	public final int getInstanceNumber()
	{
		return instanceNumber;
	}
}
