package com.galvaro.extensionalDB.h2;

/**
 * The hash codes under which values are looked up in the H2 store.
 */
public class EdbFunctions {

    public static int hashCodeString(String value) {
        // Null hashes to 0 instead of throwing.
        return value == null ? 0 : value.hashCode();
    }

    public static int hashCodeDouble(double value) {
        // This is Double's hash, so 0.0 and -0.0 differ and all NaN values hash alike.
        return Double.valueOf(value).hashCode();
    }
}
