package org.semanticweb.kaon2.apicore;

/**
 * Holds the flow flag tested by the loops of the lock and the value lists; while 0, the loops run to
 * their end.
 */
public final class ControlFlags {

	/**
	 * Public, static and mutable, so every user in the JVM shares this one value.
	 */
	public static int flowMode = 0;

	private ControlFlags() {
	}

}
