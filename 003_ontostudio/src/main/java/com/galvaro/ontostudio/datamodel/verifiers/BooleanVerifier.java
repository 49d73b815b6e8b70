package com.galvaro.ontostudio.datamodel.verifiers;

import com.galvaro.ontostudio.datamodel.Messages;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier;

/**
 * Instances of this class are responsible for verifying boolean values. While typing, 
 * any prefix of "true" or "false" is accepted; a complete value must be exactly one of them.
 * 
 * 
 */
public class BooleanVerifier implements IDatatypeValueVerifier {
    
    private static final String BOOLEAN_TRUE = Boolean.TRUE.toString();
    
    private static final String BOOLEAN_FALSE = Boolean.FALSE.toString();
    
    private String _errorMsg;

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier#verify(java.lang.Object)
     */
    @Override
    public boolean verify(Object value) {
        // Any prefix of a literal passes, so partial input such as "" or "tr" is accepted while
        // typing. This is case sensitive, so "T" fails.
        if (BOOLEAN_FALSE.startsWith(value.toString()) || BOOLEAN_TRUE.startsWith(value.toString())) {
            return true;
        }
        // The message is only ever set, never cleared, so after a later success getErrorMessage
        // still returns the last failure.
        _errorMsg = Messages.getString("BooleanVerifier.0"); //$NON-NLS-1$
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier#isValid(java.lang.Object)
     */
    @Override
    public boolean isValid(Object value) {
        // Only the exact lowercase literals "true" and "false" count as complete values.
        if (BOOLEAN_FALSE.equals(value.toString()) || BOOLEAN_TRUE.equals(value.toString())) {
            return true;
        }
        _errorMsg = Messages.getString("BooleanVerifier.0"); //$NON-NLS-1$
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier#getErrorMessage()
     */
    @Override
    public String getErrorMessage() {
        return _errorMsg;
    }

}
