package com.galvaro.config.meta;

/**
 * The kinds of values a configuration option takes.
 */
public enum OptionType {
    /**
     * Constant names are visible through valueOf and name, so renaming one changes that lookup.
     */
    String, Value, Switch, IntegerOrAuto, Integer
}
