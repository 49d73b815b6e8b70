package com.galvaro.plugin;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Thrown when a plug-in could not be loaded or is not valid.
 */
public class InvalidPluginException extends KAON2Exception {

    /**
     * Serialized instances are read back only by a class with this same value.
     */
    private static final long serialVersionUID = 1L;

    public InvalidPluginException(String message) {
        super(message);
    }

    public InvalidPluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
