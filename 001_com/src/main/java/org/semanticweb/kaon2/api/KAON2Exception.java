/*
 * Exception type for the KAON2 API; its constructors pass a message, a cause, or both unchanged to
 * the base exception.
 */
package org.semanticweb.kaon2.api;

import com.galvaro.exception.GalvaroException;

public class KAON2Exception extends GalvaroException {
	
	protected static final long serialVersionUID = -7497464805319649036L;

	public KAON2Exception(String message) {
		super(message);
	}

	public KAON2Exception(String message, Throwable cause) {
		super(message, cause);
	}

	public KAON2Exception(Throwable cause) {
		super(cause);
	}

	@Override
	public String getErrorCode() {
		// No error code is attached, so callers asking for one get null.
		return null;
	}

}
