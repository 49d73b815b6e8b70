package com.galvaro.extensionalDB.RAM.implementation;

/**
 * Switches of the RAM database that are read at run time.
 */
public final class RuntimeFlags {

    /** Off by default; the RAM database reads it at run time. */
    public static boolean debugEnabled;

    /**
     * Not instantiable; the class only holds static switches.
     */
    private RuntimeFlags() {
    }
}
