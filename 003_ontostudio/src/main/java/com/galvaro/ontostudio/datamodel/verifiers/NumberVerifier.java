/*
 * Validates numeric input with Double.parseDouble. verify tolerates blank text and a lone "-"
 * while typing and stores a message on rejection. isValid accepts only text that parses as a
 * double, and it never sets the message.
 */
package com.galvaro.ontostudio.datamodel.verifiers;

import com.galvaro.ontostudio.datamodel.Messages;
import com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier;

/**
 * Instances of this class are responsible for validation of the number input
 * 
 * 
 */
public class NumberVerifier implements IDatatypeValueVerifier {
    private static final String SIGN = "-";

    private String _errorMsg;

    /*
     * (non-Javadoc)
     * 
     * @see com.galvaro.ontostudio.datamodel.datatype.IDatatypeValueVerifier#verify(java.lang.Object)
     */
    @Override
    @SuppressWarnings("synthetic-access")
    public boolean verify(Object value) {
        if (value.toString().trim().length() == 0) {
            return true;
        }
        try {
            // Anything parseDouble accepts passes, including forms such as "1.", "1e3" and "-0.5".
            Double.parseDouble(value.toString());
            return true;
        } catch (NumberFormatException nfe) {
            // A bare "-" is the start of a negative value, so it is accepted here but not by
            // isValid.
            if (SIGN.equals(value.toString())) {
                return true;
            }
            _errorMsg = Messages.getString("NumberVerifier.0");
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
        try {
            // Blank text and a lone "-" fail here, unlike in verify; no error message is recorded.
            Double.parseDouble(value.toString());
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
