package com.galvaro.util;

/**
 * Formats an array of objects as one line of text.
 */
public class ArrayFormatter {

    /**
     * A null array gives the text null. Elements are printed through String.valueOf, so a null
     * element shows as null, e.g. [a, null, 3].
     */
    public static String format(Object[] values) {
        if (values == null) {
            return "null";
        }
        StringBuilder result = new StringBuilder("[");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                result.append(", ");
            }
            result.append(values[i]);
        }
        return result.append(']').toString();
    }
}
