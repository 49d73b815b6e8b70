package com.galvaro.extensionalDB;

import com.galvaro.exception.DataModelException;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Thrown when a module is used that is not opened.
 */
public class ModuleNotOpenedException extends DataModelException {

    private static final long serialVersionUID = 1L;

    /**
     * The module term goes into the message through its string form.
     */
    public ModuleNotOpenedException(Term module) {
        super("module not opened: " + module);
    }
}
