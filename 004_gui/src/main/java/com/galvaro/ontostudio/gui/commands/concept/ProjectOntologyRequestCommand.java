/*
 * Base for request commands on one ontology module of a project. The project and ontology id
 * become arguments 0 and 1 of RequestCommand, ahead of any subclass arguments, and are also kept
 * in fields for getProjectName and getOntologyId.
 */
package com.galvaro.ontostudio.gui.commands.concept;

import com.galvaro.ontostudio.datamodel.api.RequestCommand;

public abstract class ProjectOntologyRequestCommand
        extends RequestCommand {
    private String _project;
    private String _ontologyId;

    // prepends project and ontology id to the given arguments
    private static Object[] argumentsAsList(
            String project,String ontologyId, Object... arguments) {
        // The result is two slots longer than arguments, and the subclass arguments are copied in
        // from index 2.
        Object[] res = new Object[arguments.length+2];
        res[0]=project;
        res[1]=ontologyId;
        System.arraycopy(arguments,0,res,2,arguments.length);
        return res;
    }

    public ProjectOntologyRequestCommand(
            String project, String ontologyId, Object... arguments) {
        super(argumentsAsList(project,ontologyId,arguments));
        _project=project;
        _ontologyId=ontologyId;
    }

    public String getProjectName() { 
        return _project; 
    }
    
    public String getOntologyId() {
        return _ontologyId;
    }

}
