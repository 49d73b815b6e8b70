package com.galvaro.ontostudio.datamodel.datatype;

/**
 * Verifier for a datatype value.
 */
public interface IDatatypeValueVerifier {
    
    /**
     * Verifies if a value is correct.
     * @param objectValue The object value or the external string
     *      of the datatype value. Both are allowed to use a value verifier.
     * @return true if the value is correct, otherwise false.
     */
    public boolean verify(Object objectValue);

    /**
     * Checks if a value is valid for the datatype.
     * @param objectValue The object value or the external string
     *      of the datatype value. Both are allowed to use a value verifier.
     * @return True if the value is valid, otherwise false.
     */
    public boolean isValid(Object objectValue);

    
    /**
     * Returns an error message which may occur during verification.
     * @return An error message
     */
    public String getErrorMessage();
}
