package com.galvaro.extensionalDB;

import com.galvaro.exception.DataModelException;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Thrown when a module is created or renamed to a name that is already taken.
 */
public class ModuleAlreadyExistsException extends DataModelException {

    private static final long serialVersionUID = 1L;

    /**
     * The module term goes into the message through its string form.
     */
    public ModuleAlreadyExistsException(Term module) {
        super("module already exists: " + module);
    }
}
