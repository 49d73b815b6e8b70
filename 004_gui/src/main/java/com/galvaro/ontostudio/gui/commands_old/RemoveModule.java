/*
 * Holds a module id; execute returns without any effect and throws nothing.
 */
package com.galvaro.ontostudio.gui.commands_old;

public class RemoveModule implements IModuleCommand {

    private String _moduleId;
    
    public RemoveModule(String moduleId) 
    {
        _moduleId = moduleId;
    }
    
    public void execute() throws ExecutionException
    {
        // does nothing
    }

}
