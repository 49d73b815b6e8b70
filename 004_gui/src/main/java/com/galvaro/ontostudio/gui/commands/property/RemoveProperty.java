/*
 * Removes a property from an ontology through PropertyControl and, if asked, removes its instance
 * values. A null domain makes the removal global, while a domain limits it to a local property of
 * that concept. Removal always happens before cleanup. The cleanup uses the same choice between
 * global and domain-bound variants.
 */
package com.galvaro.ontostudio.gui.commands.property;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.commands.concept.ProjectOntologyChangeCommand;
import com.galvaro.ontostudio.gui.navigator.relation.PropertyControl;

public class RemoveProperty extends ProjectOntologyChangeCommand {


    public RemoveProperty(String project, String ontologyId, String property,String domain, boolean cleanInstanceProperties) {
        super(project,ontologyId,property,domain,Boolean.valueOf(cleanInstanceProperties));
    }
    
    @Override
    public void run() throws ControlException {
        String property = (String)getArgument(2);
        String domain = (String) getArgument(3);
        boolean cleanInstanceProperties = ((Boolean)getArgument(4)).booleanValue();
        // Example: domain "Person" calls removeLocalProperty for that domain only; domain null
        // calls removeProperty for the property as a whole.
        if(domain == null) {
            PropertyControl.getDefault().removeProperty(property,getOntologyId(), getProjectName());
        } else {
            PropertyControl.getDefault().removeLocalProperty(property,domain,getOntologyId(), getProjectName());
        }
        // Cleanup follows removal and mirrors its branch, so a local removal only cleans values
        // tied to that domain.
        if(cleanInstanceProperties) {
            if(domain==null) {
                PropertyControl.getDefault().cleanInstanceProperties(property,getOntologyId(), getProjectName());
            } else {
                PropertyControl.getDefault().cleanInstanceProperties(property,domain, getOntologyId(), getProjectName());               
            }
        }
    }

        
}
