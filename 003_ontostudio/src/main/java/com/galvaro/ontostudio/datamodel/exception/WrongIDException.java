package com.galvaro.ontostudio.datamodel.exception;

import com.galvaro.ontostudio.datamodel.Messages;

/**
 * Exception which is thrown if an invalid identifier is assigned to a term.
 */
public class WrongIDException extends ControlException{
    private static final long serialVersionUID= -8033317866752366409L;
    /**
     * Shares "OS2" with IDAlreadyExistsException.
     */
    private static final String ERROR_CODE = "OS2"; //$NON-NLS-1$
    private static final String MSG = Messages.getString("WrongIDException.3"); //$NON-NLS-1$

    public WrongIDException(String id) {
        super(MSG + " '" + id + "'."); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    public WrongIDException(String id, String reason) {
        // The reason is placed on a new line after the quoted identifier.
        super(MSG + " '" + id + "'.\n" + reason); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String getErrorCode() {
        return ERROR_CODE;
    }
}
