/*
 * Creates a new ontology project through ProjectControl from a name, a datamodel type and a set of
 * properties. The constructor keeps these values in fields and passes an empty argument array to
 * ChangeCommand. run hands them to createNewOntologyProject and turns a CoreException into an
 * InternalOntoStudioException.
 */
package com.galvaro.ontostudio.gui.commands.project;

import com.galvaro.ontostudio.datamodel.api.ChangeCommand;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.gui.navigator.project.ProjectControl;

import java.util.Properties;

import org.eclipse.core.runtime.CoreException;

public class CreateProject extends ChangeCommand {
	
    private String _projectName;
    private String _datamodelType;
    private Properties _projectProperties;

	public CreateProject(String projectName, String datamodelType, Properties projectProperties) {
	    // Nothing goes into the argument array, so getArgument is never used here; run relies on
	    // the three fields set below.
	    super(new Object[] {});
        _projectName = projectName;
        _datamodelType = datamodelType;
        _projectProperties = projectProperties;
    }
  
	@Override
    public void run() throws ControlException {
        try {
            ProjectControl.getDefault().createNewOntologyProject(_projectName,
                    _datamodelType, _projectProperties);
        } catch (CoreException e) { // throw only ControlExceptions!
            throw new InternalOntoStudioException(e);
        }
      
    }

}
