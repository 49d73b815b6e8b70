/*
 * Adds values for one property of an instance in a module through InstanceViewControl. The
 * constructor stores all values in fields and execute passes them on. A ControlException is turned
 * into an ExecutionException carrying its message and cause.
 */
package com.galvaro.ontostudio.gui.commands_old;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.control.InstanceViewControl;

public class AddInstanceProperty implements IModuleCommand {

    private String _instanceId;
    private String _propertyId;
    private String[] _values;
    private String _moduleId;
    private String _range;
    private String _projectName;
    
    /**
     * Callers give range before values; the fields are then passed on in the same range, values
     * order.
     */
    public AddInstanceProperty(String instanceId, String propertyId, String range, String[] values, String moduleId, String projectName)
    {
        _instanceId = instanceId;
        _propertyId = propertyId;
        _values = values;
        _range = range;
        _moduleId = moduleId;
        _projectName = projectName;
    }
    
    public void execute() throws ExecutionException
    {
      try {
          InstanceViewControl.getDefault().addInstanceValues(_instanceId, _propertyId, _range, _values, _moduleId, _projectName);
      } catch (ControlException e) {
          // Only the ControlException's cause is chained, so the new exception's cause can be
          // null.
          throw new ExecutionException(e.getMessage(), e.getCause());
      }
    }

}
