/*
 * Base for change commands that act on one ontology module of a project. The project and ontology
 * id become arguments 0 and 1 of ChangeCommand, ahead of the subclass arguments, so subclasses
 * read their own values from index 2 onwards. Both are also kept in fields for getProjectName and
 * getOntologyId.
 */
package com.galvaro.ontostudio.gui.commands.concept;

import com.galvaro.ontostudio.datamodel.api.ChangeCommand;
import com.galvaro.ontostudio.datamodel.api.DatamodelCommand;

public abstract class ProjectOntologyChangeCommand extends ChangeCommand {
    private String _project;
    private String _ontologyId;

    // prepends project and ontology id to the given arguments
    private static Object[] argumentsAsList(
            String project,String ontologyId, Object... arguments) {
        // Example: project "p", ontology "o" and arguments (c, s) give [p, o, c, s]; no extra
        // arguments give a two-element array.
        Object[] res = new Object[arguments.length+2];
        res[0]=project;
        res[1]=ontologyId;
        System.arraycopy(arguments,0,res,2,arguments.length);
        return res;
    }

    public ProjectOntologyChangeCommand(
            String project, String ontologyId, Object... arguments) {
        super(argumentsAsList(project,ontologyId,arguments));
        _project=project;
        _ontologyId=ontologyId;
    }

    public ProjectOntologyChangeCommand(
            DatamodelCommand caller, String project, String ontologyId,
            Object... arguments) {
        // Passes the calling command on to ChangeCommand, for commands run as a step of another
        // command.
        super(caller, argumentsAsList(project,ontologyId,arguments));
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
