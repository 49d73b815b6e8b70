/*
 * Wraps a checked KAON2Exception so it can pass through methods that declare no checked
 * exceptions.
 */
package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.KAON2Exception;

public class ReasonerException extends RuntimeException {

    public ReasonerException(KAON2Exception cause) {
        super(cause);
    }

}
