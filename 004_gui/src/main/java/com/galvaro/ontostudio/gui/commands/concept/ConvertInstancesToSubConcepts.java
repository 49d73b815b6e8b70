package com.galvaro.ontostudio.gui.commands.concept;

import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.statements.DirectSubclassOf;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Get all direct instances of a concept and convert them to direct sub concepts
 * Attention: At the moment no instance of a subconcept will get an instanceship
 * to the converted concept!!!
 */
public class ConvertInstancesToSubConcepts extends ProjectOntologyChangeCommand {

    
    /**
     * Constructor
     * @param project the name of the associated project
     * @param ontologyId the identifier of the ontology
     * @param conceptId the identifier
     */
    public ConvertInstancesToSubConcepts(String project, String ontologyId, String conceptId) {
        super(project, ontologyId, conceptId);
    }

    @Override
    public void run() throws ControlException {
            IOntologyContainer container = getContainer(getProjectName());
            try {
                // Argument 2 is the conceptId given to the constructor.
                Term conceptId = container.createTerm(getArgument(2).toString());
                Term moduleId = container.createTerm(getOntologyId());
                
                Statement[] instances = container.getDirectInstances(conceptId, moduleId, null);
                for(int i=0; i<instances.length; i++) {
                    // The first argument of each instance statement becomes a direct subconcept of
                    // the concept and is then removed as an instance. Both changes stay in the
                    // same module.
                    container.addStatement(new DirectSubclassOf(instances[i].getArguments()[0], conceptId, moduleId));
                    container.removeInstance(instances[i].getArguments()[0],moduleId);
                }

                // One commit covers every conversion in the loop. With no direct instances, only
                // the commit runs.
                container.transactionCommit();
            } catch (Exception e) {
                throw new InternalOntoStudioException(e);
            }
    }
}
