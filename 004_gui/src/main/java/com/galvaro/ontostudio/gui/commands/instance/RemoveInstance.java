package com.galvaro.ontostudio.gui.commands.instance;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.commands.concept.ProjectOntologyChangeCommand;
import com.galvaro.ontostudio.gui.control.InstanceViewControl;

/**
 * Removes instances from a concept, or from all concepts, and can optionally clean up properties
 * that refer to them.
 */
public class RemoveInstance extends ProjectOntologyChangeCommand {

    /**
     * Standard constructor.
     * @param project The name of the ontology project that should be used.
     * @param ontologyId The id of the ontology module that should be used.
     * @param instanceIds The ids of the instances to remove.
     */
    public RemoveInstance(String project, String ontologyId, String[] instanceIds, String conceptId,
            boolean deleteFromAllConcepts, boolean deleteInstanceReferences) {
        super(project, ontologyId, instanceIds, conceptId, new Boolean(deleteFromAllConcepts), new Boolean(
                deleteInstanceReferences));
    }

    @Override
    public void run() throws ControlException {
        String[] instanceIds = (String[]) getArgument(2);
        String conceptId = (String) getArgument(3);
        boolean deleteFromAll = ((Boolean) getArgument(4)).booleanValue();
        // Slot 5 holds the deleteInstanceReferences flag that was passed to the constructor.
        boolean cleanInstanceProperties = ((Boolean) getArgument(5)).booleanValue();
        InstanceViewControl.getDefault().removeInstances(instanceIds, conceptId, getOntologyId(),
                getProjectName(), deleteFromAll);
        // The referring properties are cleaned only after the instances have been removed.
        if (cleanInstanceProperties) {
            InstanceViewControl.getDefault().cleanReferringInstancePropertiesAfterMove(
                    instanceIds, getOntologyId(), getProjectName());
        }

    }

}
