package com.galvaro.ontostudio.datamodel.exception;

import com.galvaro.exception.DataModelException;
import com.galvaro.obfuscation.ExcludePublicMembers;

/**
 * Exception which is thrown if a cycle in a concept hierarchy is detected.
 */
@ExcludePublicMembers
public class CycleInConceptHierarchyException extends DataModelException {

    private static final long serialVersionUID = 5060407381472079441L;

    /**
     * This error code belongs to the DataModelException family, while the ControlException
     * subclasses use the "OS" codes.
     */
    private static final String ERROR_CODE = "DM12"; //$NON-NLS-1$

    private static final String MSG = "Cannot add subconcept. Cycles in concept hierarchy are not allowed."; //$NON-NLS-1$
    
    /**
     * Create a new <code>CycleInConceptHierarchyException</code>.
     */
    public CycleInConceptHierarchyException() {
        // The text here repeats MSG, so any change to the message must be made in both places.
        super("Cannot add subconcept. Cycles in concept hierarchy are not allowed."); //$NON-NLS-1$
    }
    
    @Override
    public String getErrorCode() {
        return ERROR_CODE;
    }
}
