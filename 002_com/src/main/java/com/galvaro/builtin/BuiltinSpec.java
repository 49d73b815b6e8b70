package com.galvaro.builtin;

/**
 * The specification of a builtin to load: its name, arity and implementing class.
 */
public class BuiltinSpec {

    private final String name;

    private final int arity;

    private final String className;

    /**
     * Keeps the values exactly as given. Nothing is checked, and null is accepted.
     */
    public BuiltinSpec(String name, int arity, String className) {
        this.name = name;
        this.arity = arity;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public int getArity() {
        return arity;
    }

    public String getClassName() {
        return className;
    }
}
