/*
 * Validates integer input in two modes: verify lets through blank text, a lone "-" and anything
 * Integer.parseInt accepts, so partial input can be typed, while isValid requires a parseable int.
 * Only verify records an error message, and that message stays until the next rejection.
 */
package com.galvaro.ontostudio.datamodel.verifiers;

import com.galvaro.ontostudio.datamodel.Messages;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier;

/**
 * Instances of this class are responsible for validation of the integer input
 * 
 * 
 */
public class IntegerVerifier implements IDatatypeValueVerifier {
    private static final String SIGN = "-"; //$NON-NLS-1$

    private String _errorMsg;

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier#verify(java.lang.Object)
     */
    @Override
    @SuppressWarnings("synthetic-access") //$NON-NLS-1$
    public boolean verify(Object value) {
        // Whitespace-only text counts as not yet entered; value must be non-null because toString
        // is called on it.
        if (value.toString().trim().length() == 0) {
            return true;
        }
        try {
            Integer.parseInt(value.toString());
            return true;
        } catch (NumberFormatException nfe) {
            // A lone minus is the start of a negative number.
            if (SIGN.equals(value.toString())) {
                return true;
            }
            _errorMsg = Messages.getString("IntegerVerifier.0"); //$NON-NLS-1$
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier#isValid(java.lang.Object)
     */
    @Override
    public boolean isValid(Object value) {
        // Strict check: blank text, "-" and values outside the int range such as "3000000000" all
        // fail parsing.
        try {
            Integer.parseInt(value.toString());
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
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
