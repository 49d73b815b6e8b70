package com.galvaro.license;

/**
 * Stand-in for the licence service's exception, which is not part of this source. Unchecked,
 * because it is thrown from methods that declare only CoreException.
 */
public class LicenseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LicenseException(LicenseViolationType type, String message) {
        super(type + ": " + message); //$NON-NLS-1$
    }
}
