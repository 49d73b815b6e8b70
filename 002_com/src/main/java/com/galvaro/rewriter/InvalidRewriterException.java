package com.galvaro.rewriter;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when a rewriter could not be loaded or is not valid.
 */
public class InvalidRewriterException extends KAON2Exception {

    /**
     * A serialized instance is read back only by a class declaring this same value.
     */
    private static final long serialVersionUID = 1L;

    public InvalidRewriterException(String message) {
        super(message);
    }

    public InvalidRewriterException(String message, Throwable cause) {
        super(message, cause);
    }
}
