package com.galvaro.flogic.flparser.terms;

/**
 * A variable as read by the parser.
 */
public class VariableTerm extends Variable {

    /**
     * Behaves exactly as Variable; only the type differs.
     */
    public VariableTerm(String name) {
        super(name);
    }
}
