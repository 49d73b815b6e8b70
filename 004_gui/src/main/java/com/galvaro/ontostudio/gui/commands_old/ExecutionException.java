/*
 * Checked exception that the old module commands throw when an action fails, with or without a
 * cause.
 */
package com.galvaro.ontostudio.gui.commands_old;

public class ExecutionException extends Exception {

    private static final long serialVersionUID = -681843698162997384L;

    public ExecutionException(String message) {
        super(message);
    }
    
    public ExecutionException(String message, Throwable error) {
        super(message, error);
    }
}
