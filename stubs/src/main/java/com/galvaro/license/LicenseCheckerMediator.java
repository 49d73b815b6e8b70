package com.galvaro.license;

/**
 * Stand-in for the licence service, which is not part of this source. It always refuses: no
 * product key, version, component, setting, date or class passes it.
 */
public class LicenseCheckerMediator {

    private static final LicenseCheckerMediator INSTANCE = new LicenseCheckerMediator();

    private LicenseCheckerMediator() {
    }

    public static LicenseCheckerMediator instance() {
        return INSTANCE;
    }

    /**
     * Always refuses.
     * @throws LicenseException in every case
     */
    public void checkLicense(String product, String version) throws LicenseException {
        throw new LicenseException(LicenseViolationType.FEATURE_NOT_AVAILABLE, "No valid license for " + product + " " + version); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Always refuses: no component is licensed.
     */
    public boolean isValidComponent(String component) {
        return false;
    }
}
