/*
 * Adds one instance to a concept in a module by passing a one-element id array to
 * InstanceViewControl. A ControlException is turned into an ExecutionException.
 */
package com.galvaro.ontostudio.gui.commands_old;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.control.InstanceViewControl;

public class AddInstance implements IModuleCommand {

    private String _instanceId;
    private String _conceptId;
    private String _moduleId;
    private String _projectName;
    
    public AddInstance(String instanceId, String conceptId, String moduleId, String projectName)
    {
        _instanceId = instanceId;
        _conceptId = conceptId;
        _moduleId = moduleId;
        _projectName = projectName;        
    }
    
    public void execute() throws ExecutionException
    {
        try {
            // The control works on arrays, so the single id is wrapped in a one-element array.
            InstanceViewControl.getDefault().addInstances(
                    new String[] { _instanceId }, _conceptId, _moduleId, _projectName);
        } catch (ControlException e) {
            // e.getCause() is chained, not e itself, so the chain skips the ControlException and
            // may be null when it had no cause.
            throw new ExecutionException(e.getMessage(), e.getCause());
        }
    }

}
