package com.galvaro.config;

/**
 * Facts about the engine build.
 */
public class EConfig {

    /** the version used when the jar carries none in its manifest */
    private static final String DEFAULT_VERSION = "1.0";

    /**
     * @return the version of the engine, as written in the manifest of its jar.
     */
    public static String getVersion() {
        // getPackage may return null, and a manifest may carry no version; both fall back to
        // DEFAULT_VERSION.
        String version = EConfig.class.getPackage() == null ? null : EConfig.class.getPackage().getImplementationVersion();
        return version == null ? DEFAULT_VERSION : version;
    }
}
