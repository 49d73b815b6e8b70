/*
 * Checked exception that provides the four usual Exception constructors, each passing its
 * arguments straight to the superclass.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.obfuscation.ExcludePublicMembers;

@ExcludePublicMembers
public class RegistryEntryExistsException extends Exception {

    public RegistryEntryExistsException() {
        super(); 
    }

    public RegistryEntryExistsException(String message) {
        super(message);
    }

    public RegistryEntryExistsException(Throwable cause) {
        super(cause); 
    }

    public RegistryEntryExistsException(String message, Throwable cause) {
        super(message, cause); 
    }

    public static void main(String[] args) {
    }   
}
