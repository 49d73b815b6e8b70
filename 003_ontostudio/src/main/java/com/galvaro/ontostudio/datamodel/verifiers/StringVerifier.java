package com.galvaro.ontostudio.datamodel.verifiers;

import com.galvaro.ontostudio.datamodel.Messages;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier;

/**
 * Instances of this class are responsible for validation of string input
 * NOTE: Every input of type String is valid; only non-String values are rejected
 * 
 * 
 */
public class StringVerifier implements IDatatypeValueVerifier {

    private String _errorMsg;

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier#verify(java.lang.Object)
     */
    @Override
    public boolean verify(Object value) {
        // Every String passes, including empty ones. A non-String value, including null, is
        // rejected.
        if (value instanceof String) {
            return true;
        }
        // The message is never cleared, so it persists after later successful calls.
        _errorMsg = Messages.getString("StringVerifier.0"); //$NON-NLS-1$
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier#isValid(java.lang.Object)
     */
    @Override
    public boolean isValid(Object value) {
        // This checks the same type rule as verify but does not touch the error message.
        if (value instanceof String) {
            return true;
        }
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
