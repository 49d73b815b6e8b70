package com.galvaro.license;

/**
 * Stand-in for the licence service's violation kinds, which are not part of this source.
 */
public enum LicenseViolationType {
    FEATURE_NOT_AVAILABLE
}
