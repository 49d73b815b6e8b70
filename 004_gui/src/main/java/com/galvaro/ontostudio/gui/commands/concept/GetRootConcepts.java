/*
 * Lists the root concepts of an ontology module as rows of [name, origin], computed the first time
 * getResults is called. With imports, run reads the KAON2 F-Logic concept hierarchy including
 * imported modules and labels each root "local" or "imported" from the modules its node belongs
 * to. Without imports, it asks the container for root-concept statements sorted on the first
 * column and labels every row "local". Failures while reading are rethrown as
 * InternalOntoStudioException.
 */
package com.galvaro.ontostudio.gui.commands.concept;

import com.galvaro.api.StringRepresentation;
import com.galvaro.extensionalDB.Restriction;
import com.galvaro.ontostudio.datamodel.api.IOntologyContainer;
import com.galvaro.ontostudio.datamodel.api.Statement;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.datamodel.exception.InternalOntoStudioException;

import java.util.Set;

import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Term;

public class GetRootConcepts extends ProjectOntologyRequestCommand {
    /**
     * Each row holds the concept name at index 0 and "local" or "imported" at index 1; stays null
     * until run fills it.
     */
    private String[][] _result;
    private boolean _includeImports = false;
    /**
     * Constructor for this command
     * @param project
     * @param module
     */
    public GetRootConcepts(String project, String module) {
        super(project,module);
    }

    public GetRootConcepts(String project, String module, boolean includeImports) {
        super(project,module);
        _includeImports = includeImports;
    }

    public void run() throws ControlException {
    	if (_includeImports) {
    		getRootConceptsFromConceptHierarchy();
    	} else
    		getRootConceptsFromStatement();
    }
    
    
    private void getRootConceptsFromConceptHierarchy() throws InternalOntoStudioException {
    	try {
	        IOntologyContainer container = getContainer(getProjectName());
	        Term ontoTerm = container.createTerm(getOntologyId());
	        Ontology ontology = container.getConnection().getOntology(ontoTerm);
	        FLogicConceptHierarchy fch = ontology.getFLogicConceptHierarchy(_includeImports); 
	        Set<Term> rcsImported = fch.getRootConcepts();
	        // One row per root concept, so an empty root set gives a zero-length array rather than
	        // null.
	        _result = new String[rcsImported.size()][2];
	        int i=0;
	        // Iterates over an array copy of the root set; i is the row index and advances once
	        // per root.
	        for (Term rootConceptTerm :rcsImported.toArray(new Term[]{})){
	        	FLogicConceptHierarchy.Node node = fch.getNodeFor(rootConceptTerm);
	            _result[i][0] = StringRepresentation.toString(rootConceptTerm);
	            // local only if the concept is defined in this module alone
	            if (node.getModules().size() == 1 &&
	            		node.getModules().iterator().next().equals(ontoTerm))
	            	_result[i][1] = "local";
	            else 
	            	_result[i][1] = "imported";
	            i++;
	        }
    	} catch (Exception e) {
    		throw new InternalOntoStudioException(e);
    	}
    }

    
    private void getRootConceptsFromStatement() throws InternalOntoStudioException {
        Statement[] stmts;
        IOntologyContainer container = getContainer(getProjectName());
		try {
	        Restriction res = new Restriction();
	        res.setSortColumn(0);
			stmts = container.getRootConcepts(container.createTerm(getOntologyId()), res);
	        // Example: three returned statements give a 3x2 array, where each name is the first
	        // argument of its statement.
	        _result = new String[stmts.length][2];
	        for(int i=0; i<stmts.length; i++) {
	            _result[i][0] = StringRepresentation.toString(stmts[i].getArguments()[0]);
                _result[i][1] = "local";
	        }
		} catch (KAON2Exception dme) {
			throw new InternalOntoStudioException(dme);
		}
    }

    
    /**
     * Returns the requested results.
     * 
     * @return the <code>String[][]</code>-Array of results
     * @throws ControlException 
     */
    public String[][] getResults() throws ControlException {
        // Only null triggers run, so a computed empty result is returned as it is and is not
        // queried again.
        if(_result == null) {
            run();
        }
        return _result;
    }
}
