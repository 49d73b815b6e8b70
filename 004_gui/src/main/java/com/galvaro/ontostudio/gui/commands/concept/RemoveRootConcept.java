/*
 * Removes a root-level concept by passing a null superconcept to RemoveSubConcept, which then
 * removes the concept itself.
 */
package com.galvaro.ontostudio.gui.commands.concept;

public class RemoveRootConcept extends RemoveSubConcept {

    public RemoveRootConcept(String project, String ontologyId, String conceptId, 
            boolean deleteSubconcepts, boolean deleteInstanceReferences) {
        super(project,ontologyId,conceptId,null,deleteSubconcepts, deleteInstanceReferences);
    }

}
