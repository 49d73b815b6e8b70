/*
 * Moves an instance from one parent to another in an ontology through the shared
 * InstanceViewControl. It can then clean up property values. The constructor stores its values as
 * command arguments in a fixed order, and run reads them back by index. The move happens first.
 * Property cleanup on the instance and reference cleanup on referring instances follow only when
 * their flags are set.
 */
package com.galvaro.ontostudio.gui.commands.instance;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.commands.concept.ProjectOntologyChangeCommand;
import com.galvaro.ontostudio.gui.control.InstanceViewControl;

public class MoveInstance extends ProjectOntologyChangeCommand {

    public MoveInstance(String project, String ontologyId, String instanceId, String oldParentId,
            String newParentId, boolean cleanInstanceProperties, boolean cleanReferences) {
        // The flags are boxed so they fit the argument array; run unboxes indices 5 and 6 and
        // would fail on a cast if this order changed.
        super(project, ontologyId, instanceId, oldParentId, newParentId, Boolean
                .valueOf(cleanInstanceProperties), Boolean.valueOf(cleanReferences));
    }

    @Override
    public void run() throws ControlException {
        String instanceId = (String) getArgument(2);
        String oldParent = (String) getArgument(3);
        String newParent = (String) getArgument(4);
        boolean cleanInstanceProperties = ((Boolean) getArgument(5)).booleanValue();
        boolean cleanReferences = ((Boolean) getArgument(6)).booleanValue();
        
        InstanceViewControl control = InstanceViewControl.getDefault();
        control.moveInstance(instanceId, oldParent, newParent, getOntologyId(), getProjectName());
        if (cleanInstanceProperties) {
            // This runs after the move, so it sees the instance already under newParent.
            control.cleanInstancePropertiesAfterMove(instanceId, oldParent, newParent,
                    getOntologyId(), getProjectName());
        }
        if (cleanReferences) {
            // The reference cleanup takes an array, so the single id is wrapped in a one-element
            // array.
            control.cleanReferringInstancePropertiesAfterMove(new String[] { instanceId },
                    getOntologyId(), getProjectName());
        }
    }
}
