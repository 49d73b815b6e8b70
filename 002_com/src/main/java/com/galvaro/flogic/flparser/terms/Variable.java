/*
 * A variable prints its name unchanged and is never ground, so any term containing it is not
 * ground either.
 */
package com.galvaro.flogic.flparser.terms;

/**
 * A variable.
 */
public class Variable extends FLogicTerm {

    protected final String name;

    public Variable(String name) {
        this.name = name;
    }

    public boolean isGround() {
        return false;
    }

    public String toString() {
        return name;
    }
}
