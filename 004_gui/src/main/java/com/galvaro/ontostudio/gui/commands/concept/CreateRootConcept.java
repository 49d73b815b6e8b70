package com.galvaro.ontostudio.gui.commands.concept;

import com.galvaro.ontostudio.datamodel.api.DatamodelCommand;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.statements.Concept;
import com.galvaro.ontostudio.datamodel.statements.DirectSubclassOf;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.navigator.actions.InformationAlreadyExistsException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This <code>DatamodelCommand</code> defines root concept.
 * 
 *
 */

public class CreateRootConcept extends ProjectOntologyChangeCommand {

    /**
     * Constructor.
     * @param project the name of the associated project
     * @param ontologyId ontology id
     * @param conceptId concept id
     */
    public CreateRootConcept(String project, String ontologyId, String conceptId) {
        // Argument 2 is conceptId, as read in run.
        super(project, ontologyId, conceptId);
    }

    /**
     * Constructor.
     * @param caller caller
     * @param project the name of the associated project
     * @param ontologyId ontology id
     * @param conceptId concept id
     */
    public CreateRootConcept(DatamodelCommand caller, String project, String ontologyId, String conceptId) {
        super(caller, project, ontologyId, conceptId);
    }
    
    @Override
    public void run() throws ControlException {
        IOntologyContainer container = getContainer(getProjectName());
        try {
            Term conceptId = container.createTerm(getArgument(2).toString());
            Term moduleId = container.createTerm(getOntologyId());
            
            // check if the concept already is a subconcept
            // a root concept obviously cannot be a subconcept
            Statement[] subConceptQuery = {new DirectSubclassOf(conceptId, container.createVariable("X"), moduleId)};
            // Any direct superconcept of this concept in the module blocks creation, because a
            // root concept cannot have one.
            if (container.getResultCount(subConceptQuery, null) > 0){
                throw new InformationAlreadyExistsException(Messages.getString("ConceptControl.3")); //$NON-NLS-1$
            }
            // add the new concept
            Statement rootConceptStmt = new Concept(conceptId, moduleId);
            // The concept is only added after the check passes, and it is committed right away.
            container.addStatement(rootConceptStmt);
            container.transactionCommit();

        } catch (InformationAlreadyExistsException ie) {
            // The transaction is aborted and the original exception rethrown unchanged, so callers
            // can tell "already a subconcept" apart from other failures. A failing abort is
            // ignored here.
            try {
                container.transactionAbort();
            } catch (KAON2Exception ke) {
                // nothing to do here ...
            }
            throw ie;
        } catch (Exception e) {
            // Every other error also aborts. If the abort fails, the original error (not the abort
            // error) is logged, and the error is always rethrown wrapped in
            // InternalOntoStudioException.
            try {
                container.transactionAbort();
            } catch (KAON2Exception ke) {
                GuiPlugin.logError(Messages.getString("ConceptControl.2"), e);  //$NON-NLS-1$
            }
            throw new InternalOntoStudioException(e);
        }
    }
    
}
