package com.galvaro.builtin;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when a builtin could not be loaded or is not valid.
 */
public class InvalidBuiltinException extends KAON2Exception {

    /**
     * Fixed serial version. Keep it as long as the serialized form stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public InvalidBuiltinException(String message) {
        super(message);
    }

    public InvalidBuiltinException(String message, Throwable cause) {
        super(message, cause);
    }
}
