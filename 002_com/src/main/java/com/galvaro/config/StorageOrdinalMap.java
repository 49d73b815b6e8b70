package com.galvaro.config;

/**
 * Maps the {@link IConfig.Storage} constants to switch case numbers.
 */
class StorageOrdinalMap {
    static final int[] s_ordinalMap = new int[IConfig.Storage.values().length];
    static {
        try {
            s_ordinalMap[IConfig.Storage.ORACLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            s_ordinalMap[IConfig.Storage.H2.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
