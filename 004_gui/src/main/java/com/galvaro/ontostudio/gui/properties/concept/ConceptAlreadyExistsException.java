/*
 * Signals that a concept cannot be created because one with that identifier already exists,
 * carrying a localized message and the fixed error code OS5. One constructor puts the clashing
 * identifier between two message parts, and the other wraps a cause and appends a third part.
 */
package com.galvaro.ontostudio.gui.properties.concept;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.Messages;

/**
 * Exception to signal that a concept may not be created since it exists already.
 */
public class ConceptAlreadyExistsException extends ControlException {

    private static final long serialVersionUID = 2707544582812204519L;

    private static final String ERROR_CODE = "OS5";

    private static final String MSG_1 = Messages.getString("ConceptAlreadyExistsException.0a"); //$NON-NLS-1$

    private static final String MSG_2 = Messages.getString("ConceptAlreadyExistsException.0b"); //$NON-NLS-1$

    private static final String MSG_3 = Messages.getString("ConceptAlreadyExistsException.0c"); //$NON-NLS-1$

    public ConceptAlreadyExistsException(String id) {
        // For id "A" the message is MSG_1, a space, 'A' in single quotes, a space, then MSG_2.
        super(MSG_1 + " " + "'" + id + "' " +  MSG_2);
    }
    
    public ConceptAlreadyExistsException(Throwable t) {
        super(MSG_1 + MSG_3, t);
    }

    public String getErrorCode() {
        return ERROR_CODE;
    }

}
