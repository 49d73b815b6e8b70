package org.semanticweb.kaon2.extensionapi.formats;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when a document is not in the format of the handler reading it.
 */
public class InvalidFormatException extends KAON2Exception {
	private static final long serialVersionUID = 1903268145730598736L;

	public InvalidFormatException() {
		// The cast selects the constructor that takes a String, so the exception carries no
		// message.
		super((String) null);
	}
}
