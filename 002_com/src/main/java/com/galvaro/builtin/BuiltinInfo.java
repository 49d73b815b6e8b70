/*
 * Read-only description of one builtin: its name, arity, parameters, description, deprecation and
 * validity state, and kind.
 */
package com.galvaro.builtin;

/**
 * Describes a builtin the reasoner offers.
 */
public interface BuiltinInfo {

    String getName();

    int getArity();

    String getParameters();

    String getDescription();

    boolean isDeprecated();

    boolean isInvalid();

    String getDeprecationAlternative();

    BuiltinType getType();
}
