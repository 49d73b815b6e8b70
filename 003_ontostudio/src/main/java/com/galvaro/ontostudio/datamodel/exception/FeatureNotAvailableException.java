/*
 * Signals that a requested feature is unavailable. Its message is a localized prefix, then a
 * space, then the feature name.
 */
package com.galvaro.ontostudio.datamodel.exception;

import com.galvaro.exception.GalvaroException;
import com.galvaro.ontostudio.datamodel.Messages;

/**
 * It's thrown if a requested feature is not available.
 */
public class FeatureNotAvailableException extends GalvaroException {
    private static final long serialVersionUID= -6683102741131106768L;
    private static final String ERROR_CODE = "OS22"; //$NON-NLS-1$
    /**
     * Looked up once, when the class is initialized, and reused by every instance.
     */
    private static final String MSG = Messages.getString("FeatureNotAvailableException.0"); //$NON-NLS-1$
    
    public FeatureNotAvailableException(String featurename){
        // The left operand is a String, so the char ' ' is appended as a space; for "export" the
        // message is the prefix, a space, then export.
        super(MSG +' '+ featurename);
    }

    public FeatureNotAvailableException(String featurename, Throwable cause){
        super(MSG +' '+ featurename, cause);
    }
    
    @Override
    public String getErrorCode() {
        return ERROR_CODE;
    }
}
