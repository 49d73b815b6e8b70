package com.galvaro.ontostudio.gui.properties.concept;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.Messages;

/**
 * Exception for a concept reference, which is undefined. 
 */
public class UndefinedConceptException extends ControlException{
    private static final long serialVersionUID = -6756720209939599017L;
    // the error code for this exception
    private static final String ERROR_CODE = "OS6"; //$NON-NLS-1$
    // the description string
    private static final String MSG_1 = Messages.getString("UndefinedConceptException.0"); //$NON-NLS-1$
    // the arguments string
    private static final String MSG_2 = Messages.getString("UndefinedConceptException.1"); //$NON-NLS-1$

    /**
     * Creates the exception with the given cause.
     */
    public UndefinedConceptException(Throwable cause) {
        // The message is made of two localized parts joined with no separator.
        super(MSG_1+MSG_2, cause);
    }

    public String getErrorCode() {
        return ERROR_CODE;
    }
}
