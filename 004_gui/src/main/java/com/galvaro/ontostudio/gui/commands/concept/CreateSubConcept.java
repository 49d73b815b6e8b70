package com.galvaro.ontostudio.gui.commands.concept;

import com.galvaro.ontostudio.datamodel.api.DatamodelCommand;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.CycleInConceptHierarchyException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.statements.DirectSubclassOf;
import com.galvaro.ontostudio.datamodel.statements.SubclassOf;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.navigator.actions.InformationAlreadyExistsException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This <code>DatamodelCommand</code> adds a subconcept to the specified parent concept.
 * It takes four arguments (project name, ontology id, concept id (subconcept), super concept id)
 * as input parameters.
 * 
 *
 */

public class CreateSubConcept extends ProjectOntologyChangeCommand {

    /**
     * Constructor.
     * @param project the name of the associated project
     * @param ontologyId ontology id
     * @param conceptId sub concept id
     * @param superConceptId super concept id
     */
    public CreateSubConcept(String project, String ontologyId, String conceptId, String superConceptId) {
        super(project, ontologyId, conceptId, superConceptId);
    }


    /**
     * Constructor.
     * @param caller caller
     * @param project the name of the associated project
     * @param ontologyId ontology id
     * @param conceptId sub concept id
     * @param superConceptId super concept id
     */
    public CreateSubConcept(DatamodelCommand caller, String project, String ontologyId, String conceptId, String superConceptId) {
        super(caller, project, ontologyId, conceptId, superConceptId);
    }
    
    @Override
    public void run() throws ControlException {
        
        IOntologyContainer container = getContainer(getProjectName());
        try {
            Term conceptId = container.createTerm(getArgument(2).toString());
            Term superConceptId = container.createTerm(getArgument(3).toString());
            Term moduleId = container.createTerm(getOntologyId());
            
			/*
			 * check if the concept super concept pair already exists, i.e. the sub
			 * concept already has that super concept (check direct subclasses only!)
			 */
			Statement subConceptStmt = new DirectSubclassOf(conceptId, superConceptId, moduleId);
			// Only an existing direct link blocks creation. An indirect path from the concept to
			// the super concept does not.
			if(container.getResults(subConceptStmt, null).length > 0) {
			    throw new InformationAlreadyExistsException(Messages.getString("ConceptControl.1")); //$NON-NLS-1$
			}
            
			// check if the new super concept is a sub concept of the sub concept 
			// (detect cycle)
			Statement[] subSuperQuery = {new SubclassOf(superConceptId, conceptId, moduleId)};
		    // Example: if B is already a subclass of A, adding B as super concept of A would close
		    // a cycle and throws. Equal terms are rejected too.
		    if (container.getResultCount(subSuperQuery, null) > 0 || conceptId==superConceptId){
		        throw new CycleInConceptHierarchyException();
		    }
		    
		    // add the new sub concept 
		    container.addStatement(subConceptStmt);
		    // The link is committed only after both checks pass.
		    container.transactionCommit();

        } catch (InformationAlreadyExistsException ie) {
			try {
				// The transaction is aborted and the exception rethrown unchanged, so callers can
				// recognise a duplicate link. A failing abort is ignored.
				container.transactionAbort();
			} catch (KAON2Exception ke) {
				// nothing to do here ...
			}
			throw ie;
		} catch (Exception e) {
			try {
				// On other errors, including a detected cycle caught here as an Exception, the
				// transaction is aborted. Only a failing abort causes the original error to be
				// logged, and the error is always rethrown wrapped.
				container.transactionAbort();
			} catch (KAON2Exception ke) {
				GuiPlugin.logError(Messages.getString("ConceptControl.0"), e); //$NON-NLS-1$
			}
			throw new InternalOntoStudioException(e);
		}
        
    }

    
}
