/*
 * Builds a table, sized to the number of OptionType constants, that turns each constant's ordinal
 * into a fixed switch-case number from 1 to 5. Those numbers stay the same even if the enum
 * constants are reordered.
 */
package com.galvaro.config.meta;

/**
 * Maps the {@link OptionType} constants to switch case numbers.
 */
class OptionTypeMap {
    static final int[] s_typeOrdinals = new int[OptionType.values().length];
    static {
        // Each entry sits in its own try block, so a constant missing from OptionType at run time
        // raises NoSuchFieldError and leaves its slot at 0 while the other slots are still filled.
        try {
            s_typeOrdinals[OptionType.String.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            s_typeOrdinals[OptionType.Value.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            s_typeOrdinals[OptionType.Switch.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            s_typeOrdinals[OptionType.IntegerOrAuto.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            s_typeOrdinals[OptionType.Integer.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) {
        }
    }
}
