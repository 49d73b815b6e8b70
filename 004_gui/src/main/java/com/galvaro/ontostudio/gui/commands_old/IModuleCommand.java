/*
 * Single-method contract for the old module commands: execute does the work or throws
 * ExecutionException.
 */
package com.galvaro.ontostudio.gui.commands_old;

public interface IModuleCommand {
    
    public void execute() throws ExecutionException;
}
