package com.galvaro.ontostudio.gui.properties.concept;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.Messages;

/**
 * Exception for an undefined attribute range.
 */
public class UndefinedRangeException extends ControlException {

    private static final long serialVersionUID = 3207007542449921259L;
    // the error code for this exception
    private static final String ERROR_CODE = "OS6"; //$NON-NLS-1$
    // the description string
    private static final String MSG_1 = Messages.getString("UndefinedRangeException.2a"); //$NON-NLS-1$
    private static final String MSG_2 = Messages.getString("UndefinedRangeException.2b"); //$NON-NLS-1$
    private static final String MSG_3 = Messages.getString("UndefinedRangeException.2c"); //$NON-NLS-1$

    /**
     * The constructor without a cause uses the second part, MSG_2.
     */
    public UndefinedRangeException(){
        super(MSG_1+MSG_2);
    }

    /**
     * The constructor with a cause uses the third part, MSG_3; both constructors share MSG_1 as
     * the opening.
     */
    public UndefinedRangeException(Throwable cause) {
        super(MSG_1+MSG_3, cause);
    }

    public String getErrorCode() {
        return ERROR_CODE;   
    }
}
