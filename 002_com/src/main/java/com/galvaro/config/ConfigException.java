/*
 * Signals configuration errors as a KAON2Exception subtype, so code that already catches
 * KAON2Exception also catches these; each constructor passes its message, cause or both straight
 * to the superclass.
 */
package com.galvaro.config;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * <p>
 * Exception class for configuration errors.
 * </p>
 * 
 */
public class ConfigException extends KAON2Exception {

	private static final long serialVersionUID = 7156347191414867364L;

	public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(Throwable cause) {
        super(cause);
    }
}
