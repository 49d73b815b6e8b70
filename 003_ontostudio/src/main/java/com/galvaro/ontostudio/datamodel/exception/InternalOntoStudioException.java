package com.galvaro.ontostudio.datamodel.exception;

import com.galvaro.ontostudio.datamodel.Messages;

/**
 * An internal exception which cannot be catched during the functionality of OntoStudio.
 * 
 */
public class InternalOntoStudioException extends ControlException {
    private static final long serialVersionUID= 269918382767214367L;
    private static final String ERROR_CODE = "OS3"; //$NON-NLS-1$ 
    private static final String MSG = Messages.getString("InternalOntoStudioException.0"); //$NON-NLS-1$
    
    public InternalOntoStudioException(Throwable cause){
        // The cause must be non-null, because its localized message is appended to the text.
        super(MSG +' '+ cause.getLocalizedMessage(), cause);
    }
    
    @Override
    public String getErrorCode() {
        return ERROR_CODE;
    }
}
