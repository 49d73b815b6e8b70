/*
 * Subclasses implement only the buffer-writing form; the other two forms build on it, and the
 * no-argument one uses Namespaces.INSTANCE, so printing needs no namespaces from the caller.
 */
package org.semanticweb.kaon2.apicore;

import java.io.Serializable;

import org.semanticweb.kaon2.api.Namespaces;

/**
 * Base class of the API objects that print themselves through <code>toString(StringBuffer,Namespaces)</code>.
 */
public abstract class AbstractObject implements Serializable {

	private static final long serialVersionUID = -3212604375406651082L;

	public abstract void toString(StringBuffer buffer,Namespaces namespaces);

	public String toString(Namespaces namespaces) {
		StringBuffer buffer=new StringBuffer();
		toString(buffer,namespaces);
		return buffer.toString();
	}

	public String toString() {
		return toString(Namespaces.INSTANCE);
	}

}
