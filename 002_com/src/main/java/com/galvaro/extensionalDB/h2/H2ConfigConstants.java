package com.galvaro.extensionalDB.h2;

import com.galvaro.config.IConfig;

/**
 * The settings of the H2 store in the config.
 */
public class H2ConfigConstants {

    /** Whether the names of module-grounded predicates are rewritten (default on). */
    public static final String REWRITE_NAMES_GROUND_PREDICATES = "H2RewriteNamesGroundPredicates";

    /** Whether bulk loading is prepared for and the statistics rebuilt after it (default off). */
    public static final String FAST_LOADING = "H2FastLoading";

    /** Number of unused terms removed per batch by the garbage collection. */
    public static final String GC_BATCH_SIZE = "H2GcBatchSize";

    public static final int DEFAULT_GC_BATCH_SIZE = 1000;

    public static boolean isRewriteNamesGroundPredicates(IConfig config) {
        return isSet(config, REWRITE_NAMES_GROUND_PREDICATES, true);
    }

    public static Boolean isFastLoading(IConfig config) {
        // Autoboxed from a primitive, so the result is never null.
        return isSet(config, FAST_LOADING, false);
    }

    private static boolean isSet(IConfig config, String key, boolean defaultValue) {
        String value = config.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        // Any other value, such as "yes" or "1", means off, even for a key whose default is on.
        return value.equalsIgnoreCase("on") || value.equalsIgnoreCase("true");
    }

    public static Integer getGcBatchSize(IConfig config) {
        int size = config.getIntProperty(GC_BATCH_SIZE);
        // A value of zero or below gives the default; for example, -5 gives 1000.
        return size > 0 ? size : DEFAULT_GC_BATCH_SIZE;
    }
}
