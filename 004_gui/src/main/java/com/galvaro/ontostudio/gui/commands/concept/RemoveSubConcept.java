/*
 * Unlinks a concept from one superconcept, or removes it entirely, inside one container
 * transaction that is aborted on any exception. run decodes the arguments (2 concept, 3
 * superconcept or null, 4 deleteSubconcepts, 5 deleteInstanceReferences, 6 removeSubOnly), guards
 * a superconcept that is about to lose its only child, then calls removeConcept. removeConcept
 * deletes the concept once it has no direct superconcept left. It also removes instances whose
 * only class it was, then either recursively removes orphaned subconcepts or re-homes them. A true
 * removeSubOnly limits the work to dropping the one subclass link.
 */
package com.galvaro.ontostudio.gui.commands.concept;

import com.galvaro.ontostudio.datamodel.api.DatamodelCommand;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.statements.Concept;
import com.galvaro.ontostudio.datamodel.statements.DirectInstanceOf;
import com.galvaro.ontostudio.datamodel.statements.DirectSubclassOf;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.Messages;
import com.galvaro.ontostudio.gui.control.InstanceViewControl;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public class RemoveSubConcept extends ProjectOntologyChangeCommand {

    /**
     * Constructor for this command.
     * @param project
     * @param ontologyId
     * @param conceptId id of concept to be removed
     * @param superConceptId id of its superconcept (null for root concept)
     * @param deleteSubconcepts true iff the operation removes all subconcepts
     * @param deleteInstanceReferences if true, references to instances are also removed
     */
    public RemoveSubConcept(String project, String ontologyId, String conceptId, 
            String superConceptId, boolean deleteSubconcepts, boolean deleteInstanceReferences) {
        // This constructor always sets removeSubOnly to false, so the concept is deleted whenever
        // it loses its last superconcept.
        super(project,ontologyId,conceptId,superConceptId,
        		new Boolean(deleteSubconcepts),new Boolean(deleteInstanceReferences), Boolean.valueOf(false));
    }

    public RemoveSubConcept(DatamodelCommand caller, String project, String ontologyId, String conceptId, 
            String superConceptId, boolean deleteSubconcepts, boolean deleteInstanceReferences, boolean removeSubOnly) {
        // MoveConcept uses this form with removeSubOnly true, so that only the old link is dropped
        // and the moved concept survives.
        super(caller,project,ontologyId,conceptId,superConceptId,
        		new Boolean(deleteSubconcepts),new Boolean(deleteInstanceReferences), new Boolean(removeSubOnly));
    }
    
    public void run() throws ControlException {
        IOntologyContainer container = getContainer(getProjectName());
        try {
            Term module = container.createTerm(getOntologyId());
            // A null argument 3 marks a root-level concept and selects the full-removal branch of
            // removeConcept.
            Term superConcept = getArgument(3) != null ? container.createTerm(getArgument(3).toString()) : null;
            Term subConcept = container.createTerm(getArgument(2).toString());
            boolean deleteSubs = ((Boolean)getArgument(4)).booleanValue();
            boolean deleteInstanceReferences = ((Boolean)getArgument(5)).booleanValue();
            boolean removeSubOnly = ((Boolean)getArgument(6)).booleanValue();
            
            // The transaction starts before any change, so the Concept statement added below and
            // all removals commit or abort together.
            container.transactionBegin();
            // When the superconcept has this concept as its only direct sub and has no parent
            // itself, a Concept statement for the superconcept is added before unlinking. This
            // keeps the superconcept declared afterwards. It happens even when
            // removeSubOnly is true.
            if (superConcept!=null) {
	        	// Counts the direct subconcepts of superConcept in this module by querying with a
	        	// variable subclass.
	        	int count =
		        	container.getResultCount(
		                new Statement[]{
		                        new DirectSubclassOf(container.createVariable("X"),superConcept,module)
		                },null
		            );
		        // super concept has only this one direct subconcept?
		        if(count==1){
		            // super concept has no super concept itself?
		            count =
		                container.getResultCount(
		                    new Statement[]{
		                            new DirectSubclassOf(superConcept,container.createVariable("X"),module)
		                    },null
		                );
		            // Example: parent A with only child B and no parent of its own gives counts 1
		            // then 0, so Concept(A) is added; if A also has child C, the first count is 2
		            // and nothing is added.
		            if(count==0) {
		                container.addStatement(new Concept(superConcept,module));
		            }
		        }
            }
            // This commits only after the whole recursive removal has finished without an
            // exception.
            removeConcept(subConcept,superConcept,module,deleteSubs,deleteInstanceReferences,removeSubOnly);
            container.transactionCommit();
        } catch (Exception e) {
            // If the abort itself fails, the original exception is logged, and it is still wrapped
            // and rethrown.
            try {
                container.transactionAbort();
            } catch (KAON2Exception k2e) {
                GuiPlugin.logError(Messages.getString("ConceptControl.0"), e);
            }
            throw new InternalOntoStudioException(e);
        }
    }
    
    protected void removeConcept(Term conceptId, Term superConcId, Term module,
    		boolean deleteSubs, boolean deleteInstanceReferences, boolean removeSubOnly) throws KAON2Exception, ControlException{
        IOntologyContainer container = getContainer(getProjectName());
        // Direct subconcepts are read before the concept is removed, so the loops below still work
        // on the original children.
        Statement[] subs = container.getDirectSubConcepts(conceptId, module, null);
        // Full removal happens only when there is no superconcept and the caller did not ask to
        // drop just the link.
        if (superConcId==null && removeSubOnly==false){
        	Statement[] instances = container.getDirectInstances(conceptId, module, null);
            container.removeConcept(conceptId, module);
            for (int i = 0; i < instances.length; i++){
                Term instance = instances[i].getArguments()[0];
                DirectInstanceOf countStmt = new DirectInstanceOf(instance,container.createVariable("X"), module);
                // An instance is removed only when the variable-class query yields exactly one
                // result; instances that have other classes are kept.
                if (container.getResultCount(new Statement[]{countStmt}, null) == 1)
                    container.removeInstance(instance, module);
                // Referring instance properties are cleaned for every instance, whether or not the
                // instance itself was removed.
                if (deleteInstanceReferences){
                    InstanceViewControl.getDefault().cleanReferringInstancePropertiesAfterMove(
                            new String[]{instance.toString()}, module.toString(), getProjectName());
                }
            }
            if (deleteSubs){
            	for (int i = 0; i < subs.length; i++){
	            	Statement[] superConcepts = container.getResults(new Statement[]{
	            		new DirectSubclassOf(subs[i].getArguments()[0],container.createVariable("X"), module)
	            	}, null);
	            	// Only subconcepts left with no direct superconcept are removed recursively. A
	            	// child that also sits under another concept survives.
	            	if (superConcepts.length == 0) 
	            		removeConcept(subs[i].getArguments()[0], conceptId, module, true, deleteInstanceReferences, false);
	            }
            } else {
	            for (int i = 0; i < subs.length; i++){
	            	//check whether concept has other superconcepts
	            	Statement[] superConcepts = container.getResults(new Statement[]{
	            		new DirectSubclassOf(subs[i].getArguments()[0],container.createVariable("X"), module)
	            	}, null);
					// Without deleteSubs, orphaned children get a Concept statement and so stay in
					// the module at root level.
					if (superConcepts.length == 0) container.addStatement(new Concept(subs[i].getArguments()[0], module));
            	}
            }
        } else {
            // The one link to superConcId is always dropped first, even when removeSubOnly stops
            // the work here.
            container.removeStatement(new DirectSubclassOf(conceptId,superConcId, module));
            if(removeSubOnly==false){
            	Statement s = new DirectSubclassOf(conceptId, container.createVariable("X"), module);
	            // The concept is removed only when no direct superconcept remains. Example: a
	            // concept under both A and B that is removed from A keeps B and survives.
	            if (container.getResults(new Statement[] {s},null).length == 0) {
	            	Statement[] instances = container.getDirectInstances(conceptId, module, null);
	                container.removeConcept(conceptId, module);
	                for (int i = 0; i < instances.length; i++){
	                    Term instance = instances[i].getArguments()[0];
	                    DirectInstanceOf countStmt = 
	                        new DirectInstanceOf(instance,container.createVariable("X"), module);
	                    if (container.getResultCount(new Statement[]{countStmt}, null) == 1)
	                        container.removeInstance(instance, module);  
	                    if (deleteInstanceReferences){
	                        InstanceViewControl.getDefault().cleanReferringInstancePropertiesAfterMove(
	                                new String[]{instance.toString()}, module.toString(), getProjectName());
	                    }
	                }
	                if (deleteSubs){
	                	for (int i = 0; i < subs.length; i++){
		                	Statement[] superConcepts = container.getResults(new Statement[]{
		                		new DirectSubclassOf(subs[i].getArguments()[0],container.createVariable("X"), module)
		                	}, null);
		                	if (superConcepts.length == 0) 
		                		removeConcept(subs[i].getArguments()[0], conceptId, module, true, deleteInstanceReferences, false);
		                }
	                } else {
	                    for (int i = 0; i < subs.length; i++) {
	                    	//check whether concept has other superconcepts
		                	Statement[] superConcepts = container.getResults(new Statement[]{
		                		new DirectSubclassOf(subs[i].getArguments()[0],container.createVariable("X"), module)
		                	}, null);
	                		// Orphaned children move up one level: they become direct subconcepts
	                		// of the superconcept the removed concept was detached from.
	                		if (superConcepts.length == 0) container.addStatement(new DirectSubclassOf(subs[i].getArguments()[0], superConcId, module));
	                	}
	                }
	            }
            }
        }
    }

}
