/*
 * Turns the concept's direct sub concepts that have no direct sub concepts themselves into direct
 * instances of that concept in the module, removes them as concepts, and commits. It lists the
 * direct sub concepts, queries for children of each, and drops every sub concept that shows up as
 * a parent. The rest are converted. Any failure is rethrown wrapped in
 * InternalOntoStudioException.
 */
package com.galvaro.ontostudio.gui.commands.concept;

import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;
import com.galvaro.ontostudio.datamodel.statements.DirectInstanceOf;
import com.galvaro.ontostudio.datamodel.statements.DirectSubclassOf;

import java.util.ArrayList;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Converts all direct sub concepts that have no sub concepts of their own
 * to instances of the selected concept.
 *
 */
public class ConvertSubConceptsToInstances extends ProjectOntologyChangeCommand {


   /**
    * Constructor
    * @param project the name of the associated project
    * @param ontologyId the identifier of the ontology
    * @param conceptId the identifier
    */
   public ConvertSubConceptsToInstances(String project, String ontologyId, String conceptId) {
       super(project, ontologyId, conceptId);
   }

   @Override
   public void run() throws ControlException {
       IOntologyContainer container = getContainer(getProjectName());
       try {
           // Argument 2 is the concept id given to the constructor.
           Term conceptId = container.createTerm(getArgument(2).toString());
           Term moduleId = container.createTerm(getOntologyId());
           Statement[] subConcepts = container.getDirectSubConcepts(conceptId, moduleId, null);
           
           Statement[] subsub = new Statement[subConcepts.length];
           
           ArrayList<Term> subConceptList = new ArrayList<Term>();
      
           for(int i=0; i<subConcepts.length; i++) {
               // Each pattern puts the sub concept in the superclass position with variable X as
               // child, so result rows carry it at argument index 1.
               subsub[i] = new DirectSubclassOf(container.createVariable("X"),
                       subConcepts[i].getArguments()[0],
                       moduleId);
               subConceptList.add(subConcepts[i].getArguments()[0]);
           }
            
           //get all subconcepts which have subconcepts
           Statement[] subResult = container.getResults(subsub, null);
           
           // A null result leaves every direct sub concept in the list, so all are converted.
           if(subResult != null) {
               for(int i=0; i<subResult.length; i++) {
                   // remove(Object) drops the first equal term. Example: subs A, B, C with a row
                   // naming A as parent leaves B and C to convert.
                   subConceptList.remove(subResult[i].getArguments()[1]);
               }
           }

           for(int i=0; i<subConceptList.size(); i++) {
               container.addStatement(new DirectInstanceOf(
                       container.createTerm(subConceptList.get(i).toString()), conceptId, moduleId));
               container.removeConcept(container.createTerm(subConceptList.get(i).toString()),moduleId);            
           }

           // A single commit covers all additions and removals made in the loop.
           container.transactionCommit();
       } catch (Exception e) {
           throw new InternalOntoStudioException(e);
       }
}
}
