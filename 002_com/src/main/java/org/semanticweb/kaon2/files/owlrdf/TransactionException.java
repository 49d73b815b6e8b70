package org.semanticweb.kaon2.files.owlrdf;

/**
 * Carries an exception raised by the import listener through the parser.
 */
public class TransactionException extends Exception {

    public TransactionException(Throwable cause) {
        // getCause() returns the exception raised by the import listener.
        super(cause);
    }
}
