package com.galvaro.ontostudio.gui.commands.concept;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InvalidOperationException;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.navigator.actions.InformationAlreadyExistsException;

/**
 * Moves a concept under a new parent, or to root level when newParentId is null. Arguments 2 to 5
 * are concept, old parent, new parent and the cleanInstanceProperties flag, after project and
 * ontology.
 */
public class MoveConcept extends ProjectOntologyChangeCommand {

    /**
     * Constructor for this command.
     * @param project
     * @param ontologyId
     * @param conceptId
     * @param oldParentId id of the current parent, null if there is none
     * @param newParentId if null the concept is made a root concept
     * @param cleanInstanceProperties false iff implicit removal of instance property 
     *                                assertions should be suppressed
     */
    public MoveConcept(
            String project, String ontologyId, String conceptId, 
            String oldParentId, String newParentId, boolean cleanInstanceProperties) {
        super(project,ontologyId,conceptId,oldParentId,newParentId,new Boolean(cleanInstanceProperties));
    }

    public void run() throws ControlException {
        String conceptId  = getArgument(2).toString();
        String oldSuperConceptId = getArgument(3) != null ? getArgument(3).toString() : null;
        String newSuperConceptId = getArgument(4) != null ? getArgument(4).toString() : null;
        boolean cleanInstanceProperties = ((Boolean)getArgument(5)).booleanValue();
        
        // situation 1: move the concept to another parent concept
        if(newSuperConceptId != null) {
            // check if newSuperConcept is same as subconcept
            if(conceptId.equals(newSuperConceptId)) { 
                // A concept cannot become its own superconcept.
                throw new InvalidOperationException(Messages.getString("ConceptControl.7")); 
            }
            // concept has not been moved
            if(oldSuperConceptId != null &&
					oldSuperConceptId.equals(newSuperConceptId)) return;

			// try to add the new relation and raise an exception otherwise
			new CreateSubConcept(this,getProjectName(), getOntologyId(), conceptId, newSuperConceptId).run();
			// The new link is created before the old one is removed, so a failing CreateSubConcept
			// leaves the concept under its old parent. With no old parent the concept simply gains
			// one more superconcept.
			if(oldSuperConceptId != null) { // a concept was selected in structure tree
			  // remove old relation
			  new RemoveSubConcept(this,getProjectName(), getOntologyId(), conceptId, oldSuperConceptId, false, cleanInstanceProperties, true).run();
			}
			return;
        }
        // situation 2: move the concept into the root concept level
        if(oldSuperConceptId != null) { // a concept was selected in structure tree
            // remove old relation
            new RemoveSubConcept(this,getProjectName(), getOntologyId(), conceptId, oldSuperConceptId, false, cleanInstanceProperties, true).run();
        }
                
        // add new relation
        try {
            // InformationAlreadyExistsException is tolerated only when the concept is already a
            // root. Otherwise the removed parent link is recreated before the error is raised. If
            // oldSuperConceptId was null, that undo is called with a null parent.
            new CreateRootConcept(this,getProjectName(), getOntologyId(), conceptId).run();
        } catch(InformationAlreadyExistsException iae) {
            // check whether concept is already root concept
            if(!isRootConcept(getProjectName(),getOntologyId(),conceptId)) {
                // undo the removal of the old relation
                new CreateSubConcept(this,getProjectName(), getOntologyId(), conceptId, oldSuperConceptId).run();
                throw new InvalidOperationException(Messages.getString("ConceptControl.4")); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * Checks only local roots of this module, because GetRootConcepts is built without imports;
     * the id must match the string form exactly.
     */
    private boolean isRootConcept(String project, String ontologyId, String id) throws ControlException {
        String[][] rootConcepts = new GetRootConcepts(project,ontologyId).getResults();
        for(int i=0; i<rootConcepts.length; i++) {
			if(rootConcepts[i][0].equals(id))
			  return true;
        }
        return false;
    }
}
