package com.galvaro.flogic.flparser.terms;

/**
 * A constant: a symbol, a string or a number. The name is the text of the
 * constant as written (strings keep their double quotes); numbers also have a
 * value.
 */
public class Constant extends FLogicTerm {

    protected final String name;

    protected final Object value;

    /**
     * @param name the text of the constant
     * @param value the number of a numeric constant, else null
     */
    public Constant(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public boolean isLong() {
        return value instanceof Long;
    }

    public long getLongValue() {
        // Call only when isLong is true; otherwise the cast or the null value throws.
        return ((Long) value).longValue();
    }

    public boolean isDouble() {
        return value instanceof Double;
    }

    public double getDoubleValue() {
        return ((Double) value).doubleValue();
    }

    /**
     * @return the number of a numeric constant, else its name
     */
    public Object getValue() {
        return value != null ? value : name;
    }

    public boolean isGround() {
        return true;
    }

    public String toString() {
        // Numbers, double-quoted strings and plain symbols print as written; any other symbol is
        // single-quoted.
        if (value != null || name.startsWith("\"") || isPlainSymbol(name))
            return name;
        // Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
        // again: It's becomes 'It\'s'.
        return "'" + name.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    /**
     * @param s a symbol
     * @return true if the symbol can be written without single quotes
     */
    static boolean isPlainSymbol(String s) {
        // The empty symbol and any symbol that starts with something other than a lowercase
        // letter, such as Abc or _x, need quotes.
        if (s.length() == 0 || !Character.isLowerCase(s.charAt(0)))
            return false;
        for (int i = 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_')
                return false;
        }
        return true;
    }
}
