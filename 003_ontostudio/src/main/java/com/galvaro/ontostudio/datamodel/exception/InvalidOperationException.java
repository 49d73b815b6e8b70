package com.galvaro.ontostudio.datamodel.exception;

/**
 * Exception which is thrown if an operation fails (e.g. adding terms to a ontology)
 */
public class InvalidOperationException extends ControlException{
    private static final long serialVersionUID= -639912747170488955L;
    public InvalidOperationException(String msg) {
        super(msg);
    }
    public InvalidOperationException(String msg, Throwable cause) {
        super(msg, cause);
    }
    public InvalidOperationException(Throwable nestedException) {
        super(nestedException);
    }
    @Override
    public String getErrorCode() {
        // This exception carries no error code.
        return null;
    }
}
