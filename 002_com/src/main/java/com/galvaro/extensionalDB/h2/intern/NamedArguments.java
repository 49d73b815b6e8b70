/*
 * Package-private holder pairing a name with an array of argument objects.
 */
package com.galvaro.extensionalDB.h2.intern;

class NamedArguments {
    NamedArguments(String name, Object[] args) {
        this.name = name;
        this.args = args;
    }
    String name;
    Object[] args; 
}
