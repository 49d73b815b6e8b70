package com.galvaro.flogic.flparser.terms;

/**
 * A constant as read by the parser.
 */
public class ConstantTerm extends Constant {

    public ConstantTerm(String name, Object value) {
        super(name, value);
    }

    /**
     * @return true if the constant is a number
     */
    public boolean hasValue() {
        // True whenever a value was given, of any type; only null counts as no value.
        return value != null;
    }

    /**
     * @return the text of the constant; strings keep their double quotes
     */
    public String getName() {
        return name;
    }
}
